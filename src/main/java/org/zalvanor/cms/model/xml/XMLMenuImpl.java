/*
 * Exposes a "menu" element as a Menu, and each change to it writes the whole XML file back through
 * Utils.update. Parents, child items and URIs are worked out from the DOM position on every call,
 * and each call returns new wrapper objects. Header and footer text is read from and written to
 * CDATA sections, and building them hands the menu to the weaver with no page.
 */
package org.zalvanor.cms.model.xml;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.zalvanor.cms.model.InterfaceTreeElement;
import org.zalvanor.cms.model.Item;
import org.zalvanor.cms.model.Menu;
import org.zalvanor.cms.model.weaver.TextProcessingUtils;

/**
 * Wraps a "menu" element: a child of its "interface" (the root menu) or of its parent "item".
 * Header and footer live in CDATA children of "header" and "footer" elements.
 */
public class XMLMenuImpl extends XMLNodeImpl implements Menu {

        public XMLMenuImpl(Element el, XMLCMSTree tree) {
                super(el, tree);
        }

        public String getName() {
                return el.getAttribute("name");
        }

        /**
         * The parent item's URI, or the interface's name for the root menu, then "/" and the name.
         */
        public String getInterfaceURI() {
                // For the root menu "top" of interface "main", the parent is the interface
                // element, so the URI is "main/top"; under item "main/top/news" a menu "sub" gets
                // "main/top/news/sub".
                Item parent = getParentItem();
                String prefix = parent != null ? parent.getInterfaceURI()
                                : ((Element) el.getParentNode()).getAttribute("name");
                return prefix + "/" + getName();
        }

        public InterfaceTreeElement getParent() {
                return getParentItem();
        }

        public Item getParentItem() {
                Node parent = el.getParentNode();
                // Null for a root menu, whose parent is the "interface" element.
                return parent.getNodeName().equals("item") ? new XMLItemImpl((Element) parent, tree) : null;
        }

        public String getHeader() {
                return getPart("header");
        }

        public String getFooter() {
                return getPart("footer");
        }

        public void setHeader(String header) {
                setPart("header", header);
        }

        public void setFooter(String footer) {
                setPart("footer", footer);
        }

        private String getPart(String part) {
                List<Element> parts = Utils.getChildElements(el, part);
                // Returns "" when the part element is missing; when that element has no CDATA
                // child, reading appends an empty one to the DOM, which is not saved until the
                // next update.
                return parts.isEmpty() ? "" : Utils.getCDATAChild(parts.get(0)).getNodeValue();
        }

        private void setPart(String part, String text) {
                List<Element> parts = Utils.getChildElements(el, part);
                Element partEl;
                if (parts.isEmpty()) {
                        partEl = Utils.createElementNode(el.getOwnerDocument(), part);
                        // A new part element is placed first, ahead of the items, and the text
                        // goes into its CDATA child.
                        el.insertBefore(partEl, el.getFirstChild());
                } else {
                        partEl = parts.get(0);
                }
                // Null text is stored as "".
                Utils.getCDATAChild(partEl).setNodeValue(text == null ? "" : text);
                Utils.update(tree);
        }

        /**
         * Items come in document order, which moveItem changes.
         */
        public Item[] getChildItems() {
                List<Element> list = Utils.getChildElements(el, "item");
                Item[] items = new Item[list.size()];
                for (int i = 0; i < items.length; i++) {
                        items[i] = new XMLItemImpl(list.get(i), tree);
                }
                return items;
        }

        public Item getChildItem(String name) {
                // Returns the first item with that name, or null.
                Element item = Utils.getChildElement(el, "item", "name", name);
                return item == null ? null : new XMLItemImpl(item, tree);
        }

        public void addItem(String name) {
                Element item = Utils.createElementNode(el.getOwnerDocument(), "item");
                item.setAttribute("name", name);
                // The item goes last, and nothing stops a second item from having the same name.
                el.appendChild(item);
                Utils.update(tree);
        }

        public void removeItem(Item item) {
                // Works only with XMLItemImpl; a DOM item that is not a direct child makes
                // removeChild throw.
                Element itemEl = ((XMLItemImpl) item).getXMLElement();
                el.removeChild(itemEl);
                Utils.update(tree);
        }

        /**
         * The page is null, so page attributes weave to "".
         */
        public String buildHeader() {
                return TextProcessingUtils.buildHeader(this, null);
        }

        public String buildFooter() {
                return TextProcessingUtils.buildFooter(this, null);
        }

}
