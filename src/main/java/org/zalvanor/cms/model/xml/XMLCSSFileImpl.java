/*
 * Exposes a "cssfile" element's url attribute as a stylesheet entry belonging to the node passed
 * in as its host.
 */
package org.zalvanor.cms.model.xml;

import org.w3c.dom.Element;
import org.zalvanor.cms.model.CMSTreeNode;
import org.zalvanor.cms.model.CSSFile;

/**
 * Wraps a "cssfile" element, whose url attribute is the stylesheet's URL.
 */
public class XMLCSSFileImpl implements CSSFile {

        private Element el;
        /**
         * Not read from the element; it is whatever node the creator passes in.
         */
        private CMSTreeNode host;

        public XMLCSSFileImpl(Element el, CMSTreeNode host) {
                this.el = el;
                this.host = host;
        }

        public CMSTreeNode getHost() {
                return host;
        }

        public String getURL() {
                return el.getAttribute("url");
        }

}
