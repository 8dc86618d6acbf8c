package org.zalvanor.cms.model.xml;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.zalvanor.cms.model.CMSTree;
import org.zalvanor.cms.model.Interface;
import org.zalvanor.cms.model.InterfaceTreeElement;
import org.zalvanor.cms.model.Item;
import org.zalvanor.cms.model.Menu;
import org.zalvanor.cms.model.Page;

/**
 * The CMS tree kept in an XML file: a "cms" element whose rootdir attribute is the site's root
 * directory, holding "interface" and "page" elements. Interface URIs are the names from the
 * interface down to the element, joined by "/": "main/top" for the root menu "top" of
 * interface "main", "main/top/news" for its item "news", "main/top/news/sub" for that item's
 * child menu "sub".
 */
public class XMLCMSTree implements CMSTree {

        private String path;
        private Document document;

        public XMLCMSTree(String path) {
                this.path = path;
                try {
                        document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
                } catch (Exception e) {
                        throw new RuntimeException("Cannot read " + path, e);
                }
                Utils.removeWhitespace(document.getDocumentElement());
        }

        protected Document getDocument() {
                return document;
        }

        protected String getPath() {
                return path;
        }

        private Element getRoot() {
                return document.getDocumentElement();
        }

        public String getRootDir() {
                return getRoot().getAttribute("rootdir");
        }

        public Interface[] getInterfaces() {
                List<Element> list = Utils.getChildElements(getRoot(), "interface");
                Interface[] interfaces = new Interface[list.size()];
                for (int i = 0; i < interfaces.length; i++) {
                        interfaces[i] = new XMLInterfaceImpl(list.get(i), this);
                }
                return interfaces;
        }

        public Interface getInterface(String name) {
                Element iface = Utils.getChildElement(getRoot(), "interface", "name", name);
                return iface == null ? null : new XMLInterfaceImpl(iface, this);
        }

        /**
         * The new interface gets an empty root menu named "root".
         */
        public void addInterface(String name, String description) {
                Element iface = Utils.createElementNode(document, "interface");
                iface.setAttribute("name", name);
                if (description != null) {
                        iface.setAttribute("description", description);
                }
                Element menu = Utils.createElementNode(document, "menu");
                menu.setAttribute("name", "root");
                iface.appendChild(menu);
                getRoot().appendChild(iface);
                Utils.update(this);
        }

        public void removeInterface(Interface iface) {
                getRoot().removeChild(((XMLInterfaceImpl) iface).getXMLElement());
                Utils.update(this);
        }

        /**
         * Walks the names of the URI down from the interface; null when one is not found.
         */
        public InterfaceTreeElement resolveInterfaceURI(String uri) {
                if (uri == null) {
                        return null;
                }
                String[] names = uri.split("/");
                Interface iface = getInterface(names[0]);
                if (iface == null || names.length < 2) {
                        return null;
                }
                Menu menu = iface.getRootMenu();
                if (!menu.getName().equals(names[1])) {
                        return null;
                }
                InterfaceTreeElement element = menu;
                for (int i = 2; i < names.length && element != null; i++) {
                        if (element instanceof Menu) {
                                element = ((Menu) element).getChildItem(names[i]);
                        } else {
                                Menu child = ((Item) element).getChildMenu();
                                element = child != null && child.getName().equals(names[i]) ? child : null;
                        }
                }
                return element;
        }

        /**
         * The page entries that pass the filter, in document order.
         */
        private Page[] getPages(Predicate<Element> filter) {
                List<Page> pages = new ArrayList<Page>();
                for (Element page : Utils.getChildElements(getRoot(), "page")) {
                        if (filter.test(page)) {
                                pages.add(new XMLPageImpl(page, this));
                        }
                }
                return pages.toArray(new Page[pages.size()]);
        }

        public Page[] getPages() {
                return getPages(page -> true);
        }

        public Page getPage(String pageURI) {
                Element page = Utils.getChildElement(getRoot(), "page", "uri", pageURI);
                return page == null ? null : new XMLPageImpl(page, this);
        }

        public Page[] getAssociatedPages(String iTreeURI) {
                return getPages(page -> page.getAttribute("element").equals(iTreeURI));
        }

        /**
         * For a menu, the pages tied to it or to an element below it; for an item, those of its
         * parent menu.
         */
        public Page[] getRelatedPages(String iTreeURI) {
                InterfaceTreeElement element = resolveInterfaceURI(iTreeURI);
                String menuURI = element instanceof Item ? ((Item) element).getParentMenu().getInterfaceURI() : iTreeURI;
                return getPages(page -> page.getAttribute("element").equals(menuURI)
                                || page.getAttribute("element").startsWith(menuURI + "/"));
        }

        /**
         * The pages in the folder pageDirURI ("" is the root directory), and with recursive also
         * those in its subfolders.
         */
        public Page[] getDirectoryPages(String pageDirURI, boolean recursive) {
                String prefix = pageDirURI.length() == 0 ? "" : pageDirURI + "/";
                return getPages(page -> page.getAttribute("uri").startsWith(prefix)
                                && (recursive || page.getAttribute("uri").indexOf('/', prefix.length()) < 0));
        }

        public void addPage(String iTreeURI, String pageURI) {
                Element page = Utils.createElementNode(document, "page");
                page.setAttribute("uri", pageURI);
                page.setAttribute("element", iTreeURI);
                getRoot().appendChild(page);
                Utils.update(this);
        }

        public void removePage(Page page) {
                if (page != null) {
                        removePages(new Page[] { page });
                }
        }

        public void removePages(Page[] pages) {
                for (int i = 0; i < pages.length; i++) {
                        Element page = ((XMLPageImpl) pages[i]).getXMLElement();
                        page.getParentNode().removeChild(page);
                }
                Utils.update(this);
        }

}
