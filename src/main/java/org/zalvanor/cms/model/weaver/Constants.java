/*
 * Holds shared string constants: four HTML comment markers for generated start and end and for
 * header and footer locations, and nine tag names, each with the cms: prefix, covering menu, item
 * and page attributes, menu items, selection states, submenus and CSS files.
 */
package org.zalvanor.cms.model.weaver;

public class Constants {
        public final static String generatedStart = "<!-- Generated Start -->";
        public final static String generatedEnd = "<!-- Generated End -->";
        public final static String headerLocation = "<!-- HEADER -->";
        public final static String footerLocation = "<!-- FOOTER -->";

        /**
         * The tag names below all carry the cms: prefix, so a change to that prefix has to be made
         * in each of them.
         */
        public final static String MenuAttributeTag = "cms:menuattribute";
        public final static String ItemAttributeTag = "cms:itemattribute";
        public final static String PageAttributeTag = "cms:pageattribute";
        public final static String MenuItemsTag     = "cms:menuitems";
	public final static String SelectedItemTag = "cms:selecteditem";
	public final static String InactiveItemTag = "cms:inactiveitem";
	public final static String CSSFilesTag     = "cms:cssfiles";
	public final static String NoSelectedItemTag = "cms:noselecteditem";
        public final static String SubMenuTag = "cms:submenu";
	
}
