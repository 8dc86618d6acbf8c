/*
 * Exposes an "interface" element of the XMLCMSTree as an Interface, reading its attributes
 * directly from the DOM element and creating a new root-menu wrapper on each call.
 */
package org.zalvanor.cms.model.xml;

import org.w3c.dom.Element;
import org.zalvanor.cms.model.CMSTree;
import org.zalvanor.cms.model.Interface;
import org.zalvanor.cms.model.Menu;

/**
 * Wraps an "interface" element: name and description attributes and one root "menu" child.
 */
public class XMLInterfaceImpl implements Interface {

        private Element el;
        private XMLCMSTree tree;

        public XMLInterfaceImpl(Element el, XMLCMSTree tree) {
                this.el = el;
                this.tree = tree;
        }

        public CMSTree getCMSTree() {
                return tree;
        }

        public String getName() {
                return el.getAttribute("name");
        }

        public String getDescription() {
                // Returns null, rather than the "" of getAttribute, when the attribute is absent.
                return el.hasAttribute("description") ? el.getAttribute("description") : null;
        }

        public Menu getRootMenu() {
                // Takes the first "menu" child; addInterface always creates one named "root", and
                // without any, get(0) throws.
                return new XMLMenuImpl(Utils.getChildElements(el, "menu").get(0), tree);
        }

        protected Element getXMLElement() {
                return el;
        }

}
