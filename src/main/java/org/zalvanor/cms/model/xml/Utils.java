package org.zalvanor.cms.model.xml;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.zalvanor.cms.model.CMSTree;

/**
 * DOM helpers of the XML model. Whitespace between elements is dropped on load and written back
 * indented, so saving the same tree twice gives the same file.
 */
public class Utils {

        /**
         * The element's CDATA child; an empty one is appended when it has none.
         */
        public static CDATASection getCDATAChild(Element el) {
                for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
                        if (n.getNodeType() == Node.CDATA_SECTION_NODE) {
                                return (CDATASection) n;
                        }
                }
                CDATASection cdata = el.getOwnerDocument().createCDATASection("");
                el.appendChild(cdata);
                return cdata;
        }

        public static Element createElementNode(Document document, String name) {
                return document.createElement(name);
        }

        /**
         * The direct children of el named name, in document order.
         */
        public static List<Element> getChildElements(Element el, String name) {
                List<Element> children = new ArrayList<Element>();
                for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
                        if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(name)) {
                                children.add((Element) n);
                        }
                }
                return children;
        }

        /**
         * The first child of el named name whose attribute attr is value, or null.
         */
        public static Element getChildElement(Element el, String name, String attr, String value) {
                for (Element child : getChildElements(el, name)) {
                        if (child.getAttribute(attr).equals(value)) {
                                return child;
                        }
                }
                return null;
        }

        /**
         * Drops the whitespace-only text nodes below el, which the indenting writer adds again.
         */
        protected static void removeWhitespace(Element el) {
                Node n = el.getFirstChild();
                while (n != null) {
                        Node next = n.getNextSibling();
                        if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().length() == 0) {
                                el.removeChild(n);
                        } else if (n.getNodeType() == Node.ELEMENT_NODE) {
                                removeWhitespace((Element) n);
                        }
                        n = next;
                }
        }

        /**
         * Writes the tree's document back to its file.
         */
        public static void update(CMSTree cmsTree) {
                XMLCMSTree tree = (XMLCMSTree) cmsTree;
                try {
                        Transformer transformer = TransformerFactory.newInstance().newTransformer();
                        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
                        transformer.transform(new DOMSource(tree.getDocument()), new StreamResult(new File(tree.getPath())));
                } catch (Exception e) {
                        throw new RuntimeException("Cannot save " + tree.getPath(), e);
                }
        }

}
