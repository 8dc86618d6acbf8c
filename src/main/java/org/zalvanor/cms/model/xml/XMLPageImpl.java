package org.zalvanor.cms.model.xml;

import org.w3c.dom.Element;
import org.zalvanor.cms.model.InterfaceTreeElement;
import org.zalvanor.cms.model.Page;

/**
 * Wraps a "page" element: uri is the file's path under the root directory, element the interface
 * URI of the menu or item the page is tied to.
 */
public class XMLPageImpl extends XMLNodeImpl implements Page {

        public XMLPageImpl(Element el, XMLCMSTree tree) {
                super(el, tree);
        }

        public String getFileURI() {
                return el.getAttribute("uri");
        }

        public InterfaceTreeElement getAssociatedElement() {
                String element = el.getAttribute("element");
                return element.length() == 0 ? null : tree.resolveInterfaceURI(element);
        }

}
