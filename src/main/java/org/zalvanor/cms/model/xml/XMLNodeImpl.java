/*
 * Wraps one DOM element of the CMS tree and manages its attribute and stylesheet children. The
 * read methods look up child elements by tag name and return new XMLAttributeImpl or
 * XMLCSSFileImpl wrappers on each call, so two calls never return the same object. The write
 * methods change the DOM of el directly and then save through tree. Subclasses read el and tree as
 * they are, as XMLPageImpl does for its uri and element attributes.
 */
package org.zalvanor.cms.model.xml;

import java.util.List;

import org.w3c.dom.Element;
import org.zalvanor.cms.model.Attribute;
import org.zalvanor.cms.model.AttributeContainer;
import org.zalvanor.cms.model.CMSTree;
import org.zalvanor.cms.model.CMSTreeNode;
import org.zalvanor.cms.model.CSSFile;

/**
 * Common part of the menu, item and page elements: their "attribute" and "cssfile" children.
 * Every change is saved through Utils.update.
 */
public abstract class XMLNodeImpl implements CMSTreeNode, AttributeContainer {

        /**
         * The wrapped element; its direct children hold the attributes and stylesheets.
         */
        protected Element el;
        protected XMLCMSTree tree;

        protected XMLNodeImpl(Element el, XMLCMSTree tree) {
                this.el = el;
                this.tree = tree;
        }

        public CMSTree getCMSTree() {
                return tree;
        }

        public Attribute[] getAttributes() {
                List<Element> list = Utils.getChildElements(el, "attribute");
                Attribute[] attributes = new Attribute[list.size()];
                for (int i = 0; i < attributes.length; i++) {
                        attributes[i] = new XMLAttributeImpl(list.get(i), this);
                }
                return attributes;
        }

        public Attribute getAttribute(String name) {
                Element attr = Utils.getChildElement(el, "attribute", "name", name);
                // Returns null, not an empty wrapper, when no attribute child has that name.
                return attr == null ? null : new XMLAttributeImpl(attr, this);
        }

        public void addAttribute(String name, String description, String value) {
                // Appends without checking the name, so a second attribute with the same name can
                // exist beside the first.
                el.appendChild(XMLAttributeImpl.createAttribute(el.getOwnerDocument(), name, description, value));
                Utils.update(tree);
        }

        public void removeAttribute(Attribute attr) {
                // Only XMLAttributeImpl instances are accepted; any other Attribute fails with
                // ClassCastException. The element is removed from its own parent, which need not
                // be el.
                Element attrEl = ((XMLAttributeImpl) attr).getXMLElement();
                attrEl.getParentNode().removeChild(attrEl);
                Utils.update(tree);
        }

        public CSSFile[] getCSSFiles() {
                List<Element> list = Utils.getChildElements(el, "cssfile");
                CSSFile[] files = new CSSFile[list.size()];
                for (int i = 0; i < files.length; i++) {
                        files[i] = new XMLCSSFileImpl(list.get(i), this);
                }
                return files;
        }

        public CSSFile getCSSFile(String url) {
                Element file = Utils.getChildElement(el, "cssfile", "url", url);
                return file == null ? null : new XMLCSSFileImpl(file, this);
        }

        public void addCSSFile(String url) {
                // No check for an existing cssfile with the same url happens here, so calling
                // twice adds two entries.
                Element file = Utils.createElementNode(el.getOwnerDocument(), "cssfile");
                file.setAttribute("url", url);
                el.appendChild(file);
                Utils.update(tree);
        }

        public void removeCSSFile(CSSFile file) {
                // Matches by URL rather than by the wrapper's element, so any CSSFile with the
                // same URL removes the entry. When none matches, nothing is changed or saved.
                Element fileEl = Utils.getChildElement(el, "cssfile", "url", file.getURL());
                if (fileEl != null) {
                        el.removeChild(fileEl);
                        Utils.update(tree);
                }
        }

        protected Element getXMLElement() {
                return el;
        }

}
