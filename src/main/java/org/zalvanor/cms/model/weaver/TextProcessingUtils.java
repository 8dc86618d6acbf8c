/*
 * Turns the header and footer templates of menus into page text: weave parses a template into tags
 * and copies its literal text, fills in attribute values from a menu, an item or a page, and
 * repeats item bodies for each child item of a menu. Weaving first records the chain of menus from
 * the interface's root menu down to the element, along with the item chosen at each level, and the
 * SubMenu tag steps one level down that chain. The wrap method frames the woven header and footer
 * in generated blocks around the page's hand-written content, and getAttributes lists the
 * attribute tags of a template.
 */
package org.zalvanor.cms.model.weaver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.zalvanor.cms.model.Attribute;
import org.zalvanor.cms.model.AttributeContainer;
import org.zalvanor.cms.model.CSSFile;
import org.zalvanor.cms.model.FileUtils;
import org.zalvanor.cms.model.InterfaceTreeElement;
import org.zalvanor.cms.model.Item;
import org.zalvanor.cms.model.Menu;
import org.zalvanor.cms.model.Page;
import org.zalvanor.utils.Parser;

/**
 * Weaves the headers and footers of the menus into the page files, through the tags of Constants.
 */
public class TextProcessingUtils {

        /**
         * TAGS and BODIES are paired by index, so the two arrays must stay the same length and in
         * the same order.
         */
        private static final String[] TAGS = { Constants.MenuAttributeTag, Constants.ItemAttributeTag,
                        Constants.PageAttributeTag, Constants.MenuItemsTag, Constants.SelectedItemTag,
                        Constants.InactiveItemTag, Constants.CSSFilesTag, Constants.NoSelectedItemTag,
                        Constants.SubMenuTag };
        /**
         * The true entries mark the tags whose body the weaver reads: MenuItems, SelectedItem,
         * InactiveItem and NoSelectedItem.
         */
        private static final boolean[] BODIES = { false, false, false, true, true, true, false, true, false };

        /**
         * Each call creates a new Parser, and parse() must run before getElements().
         */
        private static Parser.Element[] parse(String text) {
                Parser parser = new Parser(text, TAGS, BODIES);
                parser.parse();
                return parser.getElements();
        }

        /**
         * The body is parsed with the same TAGS and BODIES as the top level, so nested tags are
         * recognised; parseBody must run before getChildren.
         */
        private static Parser.Element[] getChildren(Parser.Element tag) {
                tag.parseBody(TAGS, BODIES);
                return tag.getChildren();
        }

        /**
         * A tag without a body gives "", so callers append nothing for it.
         */
        private static String getBody(Parser.Element tag) {
                return tag.getBody() == null ? "" : tag.getBodyAsString();
        }

        /**
         * Every tagName tag of text in order, those inside the bodies of other tags included.
         */
        public static AttributeTag[] getAttributes(String text, String tagName) {
                List<AttributeTag> tags = new ArrayList<AttributeTag>();
                collectAttributes(parse(text), tagName, tags);
                return tags.toArray(new AttributeTag[tags.size()]);
        }

        /**
         * Matching ignores case, and a matching tag is not searched further; "text" elements are
         * skipped, and any other tag is searched through its parsed children.
         */
        private static void collectAttributes(Parser.Element[] elements, String tagName, List<AttributeTag> tags) {
                for (int i = 0; i < elements.length; i++) {
                        if (elements[i].getType().equalsIgnoreCase(tagName)) {
                                tags.add(new AttributeTag(elements[i]));
                        } else if (!elements[i].getType().equals("text")) {
                                collectAttributes(getChildren(elements[i]), tagName, tags);
                        }
                }
        }

        /**
         * Weaving starts at level 0, the root menu of the interface.
         */
        public static String buildHeader(InterfaceTreeElement element, Page page) {
                return new Weaving(element, page, true).weave(0);
        }

        public static String buildFooter(InterfaceTreeElement element, Page page) {
                return new Weaving(element, page, false).weave(0);
        }

        /**
         * The page file's text with the woven header at its header marker line and the woven footer
         * at its footer marker line, at the top and the bottom where a marker is missing. Each sits
         * in a generated block that keeps the marker line, so FileUtils.getPageContent of the result
         * gives the hand-written text back.
         */
        public static String wrap(Page page) {
                // The hand-written part of the page; a page with no associated element still gets
                // both generated blocks, but with no woven text inside them.
                String content = FileUtils.getPageContent(page);
                InterfaceTreeElement element = page.getAssociatedElement();
                String header = element == null ? "" : buildHeader(element, page);
                String footer = element == null ? "" : buildFooter(element, page);

                StringBuffer out = new StringBuffer();
                // With no header marker in the content, the header block goes at the top and
                // carries no marker line.
                if (content.indexOf(Constants.headerLocation) < 0) {
                        out.append(generatedBlock(null, header));
                }
                // The limit of -1 keeps trailing empty strings, so blank lines at the end survive;
                // each line, the last included, is written back followed by "\n".
                String[] lines = content.split("\n", -1);
                for (int i = 0; i < lines.length; i++) {
                        // The header marker is checked first, so a line that holds both markers
                        // gets only the header block.
                        if (lines[i].indexOf(Constants.headerLocation) >= 0) {
                                out.append(generatedBlock(lines[i], header));
                        } else if (lines[i].indexOf(Constants.footerLocation) >= 0) {
                                out.append(generatedBlock(lines[i], footer));
                        } else {
                                out.append(lines[i]).append("\n");
                        }
                }
                if (content.indexOf(Constants.footerLocation) < 0) {
                        out.append(generatedBlock(null, footer));
                }
                return out.toString();
        }

        /**
         * Layout is the start marker, then the marker line if one is given, then the text if it is
         * non-empty, then the end marker, each on its own line; with a null marker line and empty
         * text the block is just the start and end lines.
         */
        private static String generatedBlock(String markerLine, String text) {
                StringBuffer block = new StringBuffer(Constants.generatedStart).append("\n");
                if (markerLine != null) {
                        block.append(markerLine).append("\n");
                }
                if (text.length() > 0) {
                        block.append(text).append("\n");
                }
                return block.append(Constants.generatedEnd).append("\n").toString();
        }

        /**
         * The path of a menu or item from its interface's root menu: the menus along it, each with
         * the item selected in it (null where none is).
         */
        private static class Weaving {

                /**
                 * menus and selected are parallel lists: selected.get(k) is the item chosen in
                 * menus.get(k), or null.
                 */
                private List<Menu> menus = new ArrayList<Menu>();
                private List<Item> selected = new ArrayList<Item>();
                /**
                 * May be null, as when XMLItemImpl or XMLMenuImpl builds the text; page attributes
                 * then weave to "" and the page adds no CSS files.
                 */
                private Page page;
                private boolean header;

                /**
                 * The loop walks upward and inserts each level at index 0. For item
                 * "main/top/news" whose child menu is "sub", the result is menus [top, sub] and
                 * selected [news, null]; for the menu "main/top/news/sub" the loop gives the same
                 * two lists, because that menu's parent item becomes the selection in top.
                 */
                Weaving(InterfaceTreeElement element, Page page, boolean header) {
                        this.page = page;
                        this.header = header;
                        Item item = element instanceof Item ? (Item) element : null;
                        Menu menu = item != null ? item.getParentMenu() : (Menu) element;
                        while (menu != null) {
                                menus.add(0, menu);
                                selected.add(0, item);
                                item = menu.getParentItem();
                                menu = item != null ? item.getParentMenu() : null;
                        }
                        // An item with a child menu adds that menu as one more level with nothing
                        // selected, so SubMenu can show it.
                        if (element instanceof Item && ((Item) element).getChildMenu() != null) {
                                menus.add(((Item) element).getChildMenu());
                                selected.add(null);
                        }
                }

                /**
                 * Weaves the header or the footer of the menu at this level, with no current item;
                 * this is called at level 0 and again by SubMenu.
                 */
                String weave(int level) {
                        Menu menu = menus.get(level);
                        return weave(header ? menu.getHeader() : menu.getFooter(), level, null);
                }

                /**
                 * item is the current item inside a MenuItems loop and is null at the top;
                 * ItemAttribute tags outside a loop therefore weave to "". Tag types are matched
                 * case-sensitively, and any type not handled below, such as a SelectedItem outside
                 * MenuItems, produces nothing.
                 */
                private String weave(String text, int level, Item item) {
                        Menu menu = menus.get(level);
                        StringBuffer out = new StringBuffer();
                        Parser.Element[] elements = parse(text);
                        for (int i = 0; i < elements.length; i++) {
                                Parser.Element tag = elements[i];
                                String type = tag.getType();
                                if (type.equals("text")) {
                                        out.append(getBody(tag));
                                } else if (type.equals(Constants.MenuAttributeTag)) {
                                        out.append(getValue(menu, tag));
                                } else if (type.equals(Constants.ItemAttributeTag)) {
                                        out.append(getValue(item, tag));
                                } else if (type.equals(Constants.PageAttributeTag)) {
                                        out.append(getValue(page, tag));
                                } else if (type.equals(Constants.CSSFilesTag)) {
                                        out.append(getCSSLinks());
                                } else if (type.equals(Constants.MenuItemsTag)) {
                                        // A MenuItems tag without a SelectedItem or InactiveItem
                                        // child gives "" for that body, so the matching items
                                        // print nothing.
                                        String selectedBody = getChildBody(tag, Constants.SelectedItemTag);
                                        String inactiveBody = getChildBody(tag, Constants.InactiveItemTag);
                                        Item[] items = menu.getChildItems();
                                        // Each child item is woven with itself as the current
                                        // item, so its ItemAttribute tags read that item's
                                        // attributes.
                                        for (int j = 0; j < items.length; j++) {
                                                String body = isSelected(items[j], level) ? selectedBody : inactiveBody;
                                                out.append(weave(body, level, items[j]));
                                        }
                                } else if (type.equals(Constants.NoSelectedItemTag)) {
                                        // Shown only when the path has no selection at this level,
                                        // for example at the last level or when the element is the
                                        // menu itself.
                                        if (selected.get(level) == null) {
                                                out.append(weave(getBody(tag), level, item));
                                        }
                                } else if (type.equals(Constants.SubMenuTag)) {
                                        // On the deepest level SubMenu weaves nothing.
                                        if (level + 1 < menus.size()) {
                                                out.append(weave(level + 1));
                                        }
                                }
                        }
                        return out.toString();
                }

                /**
                 * Items are compared by interface URI because the XML model creates a new wrapper
                 * object on every lookup, so identity never matches.
                 */
                private boolean isSelected(Item item, int level) {
                        Item sel = selected.get(level);
                        return sel != null && sel.getInterfaceURI().equals(item.getInterfaceURI());
                }

                /**
                 * Returns the body of the first child of the given type.
                 */
                private String getChildBody(Parser.Element tag, String childType) {
                        Parser.Element[] children = getChildren(tag);
                        for (int i = 0; i < children.length; i++) {
                                if (children[i].getType().equals(childType)) {
                                        return getBody(children[i]);
                                }
                        }
                        return "";
                }

                /**
                 * A null container or a missing attribute weaves to "".
                 */
                private String getValue(AttributeContainer container, Parser.Element tag) {
                        Attribute attr = container == null ? null : container.getAttribute(tag.getAttribute("name"));
                        return attr == null ? "" : attr.getValue();
                }

                /**
                 * The files of the path's menus come root first, then the page's files. Each gives
                 * one stylesheet link, separated by "\n" with none at the end; a file listed twice
                 * gives two links, and no files give "".
                 */
                private String getCSSLinks() {
                        List<CSSFile> files = new ArrayList<CSSFile>();
                        for (Menu menu : menus) {
                                files.addAll(Arrays.asList(menu.getCSSFiles()));
                        }
                        if (page != null) {
                                files.addAll(Arrays.asList(page.getCSSFiles()));
                        }
                        StringBuffer links = new StringBuffer();
                        for (int i = 0; i < files.size(); i++) {
                                links.append(i > 0 ? "\n" : "").append("<link rel=\"stylesheet\" type=\"text/css\" href=\"")
                                                .append(files.get(i).getURL()).append("\">");
                        }
                        return links.toString();
                }

        }

}
