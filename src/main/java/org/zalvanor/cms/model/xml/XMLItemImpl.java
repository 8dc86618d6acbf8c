package org.zalvanor.cms.model.xml;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.zalvanor.cms.model.InterfaceTreeElement;
import org.zalvanor.cms.model.Item;
import org.zalvanor.cms.model.Menu;
import org.zalvanor.cms.model.Page;
import org.zalvanor.cms.model.weaver.TextProcessingUtils;

/**
 * Wraps an "item" element of a menu; its optional "menu" child is the item's child menu.
 */
public class XMLItemImpl extends XMLNodeImpl implements Item {

        public XMLItemImpl(Element el, XMLCMSTree tree) {
                super(el, tree);
        }

        public String getName() {
                return el.getAttribute("name");
        }

        /**
         * The parent menu's URI, then "/" and the name.
         */
        public String getInterfaceURI() {
                return getParentMenu().getInterfaceURI() + "/" + getName();
        }

        public InterfaceTreeElement getParent() {
                return getParentMenu();
        }

        public Menu getParentMenu() {
                return new XMLMenuImpl((Element) el.getParentNode(), tree);
        }

        public Menu getChildMenu() {
                List<Element> menus = Utils.getChildElements(el, "menu");
                return menus.isEmpty() ? null : new XMLMenuImpl(menus.get(0), tree);
        }

        /**
         * Ties the page to this item, keeping an existing page entry with its attributes.
         */
        public void associate(String pageURI) {
                XMLPageImpl page = (XMLPageImpl) tree.getPage(pageURI);
                if (page == null) {
                        tree.addPage(getInterfaceURI(), pageURI);
                } else {
                        page.getXMLElement().setAttribute("element", getInterfaceURI());
                        Utils.update(tree);
                }
        }

        /**
         * Unties the pages tied to this item; their entries stay.
         */
        public void disassociate() {
                Page[] pages = tree.getAssociatedPages(getInterfaceURI());
                for (int i = 0; i < pages.length; i++) {
                        ((XMLPageImpl) pages[i]).getXMLElement().removeAttribute("element");
                }
                Utils.update(tree);
        }

        /**
         * Swaps the item with the previous (up) or next item of its menu; at an end nothing moves.
         */
        public void moveItem(boolean up) {
                Node sibling = el;
                do {
                        sibling = up ? sibling.getPreviousSibling() : sibling.getNextSibling();
                } while (sibling != null && !sibling.getNodeName().equals("item"));
                if (sibling == null) {
                        return;
                }
                if (up) {
                        el.getParentNode().insertBefore(el, sibling);
                } else {
                        el.getParentNode().insertBefore(sibling, el);
                }
                Utils.update(tree);
        }

        public String buildHeader() {
                return TextProcessingUtils.buildHeader(this, null);
        }

        public String buildFooter() {
                return TextProcessingUtils.buildFooter(this, null);
        }

}
