package org.zalvanor.cms.model.weaver;

import org.zalvanor.utils.Parser;

/**
 * An attribute tag found in a menu's header or footer, such as
 * &lt;cms:menuattribute name="title" htmltype="text" description="Title"/&gt;.
 */
public class AttributeTag {

        private Parser.Element tag;

        public AttributeTag(Parser.Element tag) {
                this.tag = tag;
        }

        public String getName() {
                return tag.getAttribute("name");
        }

        public String getHTMLType() {
                return tag.getAttribute("htmltype");
        }

        public String getDescription() {
                return tag.getAttribute("description");
        }

}
