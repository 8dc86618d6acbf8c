/*
 * Wraps a DOM element as a CMS attribute whose name and description are XML attributes of the
 * element, while its value is the CDATA child that Utils returns. Each setter edits the element in
 * place and then passes the host node's CMS tree to Utils.update.
 */
package org.zalvanor.cms.model.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.zalvanor.cms.model.Attribute;
import org.zalvanor.cms.model.CMSTreeNode;

public class XMLAttributeImpl implements Attribute {

        private Element el;
        private CMSTreeNode host;

        public XMLAttributeImpl(Element el, CMSTreeNode host) {
                this.el = el;
                this.host = host;
        }

        public CMSTreeNode getHost() {
                return host;
        }

        public String getName() {
                return el.getAttribute("name");
        }

        public String getValue() {
                // The value comes from the CDATA child, not from an XML attribute of the element.
                return Utils.getCDATAChild(el).getNodeValue();
        }

        public String getDescription() {
                return el.getAttribute("description");
        }

        public void setDescription(String description) {
                el.setAttribute("description", description);
                Utils.update(host.getCMSTree());
        }

        public void setValue(String value) {
                try {
                        Utils.getCDATAChild(el).setNodeValue(value);
                        Utils.update(host.getCMSTree());
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        protected Element getXMLElement() {
                return el;
        }

        /**
         * A null description or value is left out, so getDescription on such an element returns
         * the DOM's empty string.
         */
        protected static Element createAttribute(Document document, String name, String description, String value) {
                Element element = Utils.createElementNode(document, "attribute");
                element.setAttribute("name", name);
                if (description != null) {
                        element.setAttribute("description", description);
                }
                if (value != null) {
                        Utils.getCDATAChild(element).setNodeValue(value);
                }
                return element;
        }

}
