/*
 * Exercises the XML model and the weaver directly, without the server. Before each test a
 * temporary folder receives index.html from the shipped site folder, plus a cms.xml whose rootdir
 * points there, and tree is loaded from it. Tests that need saved state load the file again.
 * Expected strings name the shipped example tree: interface main with menu main/top, its items
 * news and about, and the news child menu newsmenu holding archive.
 */
package org.zalvanor.cms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.zalvanor.cms.model.CMSTree;
import org.zalvanor.cms.model.FileUtils;
import org.zalvanor.cms.model.InterfaceTreeElement;
import org.zalvanor.cms.model.Item;
import org.zalvanor.cms.model.Menu;
import org.zalvanor.cms.model.Page;
import org.zalvanor.cms.model.weaver.AttributeTag;
import org.zalvanor.cms.model.weaver.TextProcessingUtils;
import org.zalvanor.cms.model.xml.Utils;
import org.zalvanor.cms.model.xml.XMLCMSTree;

/**
 * The rules of the XML model and the weaver, over a copy of the shipped cms.xml and site folder.
 */
public class ModelAndWeaverTest {

    /**
     * Gives every test its own empty folder, removed afterwards, so writes never reach the shipped
     * files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File cmsXml;
    private CMSTree tree;

    @Before
    public void copyTree() throws Exception {
        File site = tmp.newFolder("site");
        // Only index.html is copied; it is the one page the shipped cms.xml lists, as the counts
        // in directoryPages and savingTwiceLeavesFileSame show.
        Files.copy(new File("site/index.html").toPath(), new File(site, "index.html").toPath());
        cmsXml = tmp.newFile("cms.xml");
        WebApp.writeCmsXml(cmsXml, site);
        tree = new XMLCMSTree(cmsXml.getPath());
    }

    private InterfaceTreeElement element(String uri) {
        return tree.resolveInterfaceURI(uri);
    }

    /**
     * Maps pages to their file URIs in order, so arrays of pages can be compared with
     * assertArrayEquals.
     */
    private static String[] uris(Page[] pages) {
        String[] uris = new String[pages.length];
        for (int i = 0; i < pages.length; i++) {
            uris[i] = pages[i].getFileURI();
        }
        return uris;
    }

    /**
     * Walks depth first: a menu, then each item followed by its child menu's subtree. For the
     * shipped tree that yields top, news, newsmenu, archive, about.
     */
    private static void collect(Menu menu, List<InterfaceTreeElement> elements) {
        elements.add(menu);
        for (Item item : menu.getChildItems()) {
            elements.add(item);
            if (item.getChildMenu() != null) {
                collect(item.getChildMenu(), elements);
            }
        }
    }

    @Test
    public void interfaceURIsResolveBack() {
        List<InterfaceTreeElement> elements = new ArrayList<InterfaceTreeElement>();
        collect(tree.getInterface("main").getRootMenu(), elements);
        assertEquals(5, elements.size());
        for (InterfaceTreeElement el : elements) {
            InterfaceTreeElement resolved = element(el.getInterfaceURI());
            assertEquals(el.getInterfaceURI(), resolved.getInterfaceURI());
            assertEquals(el instanceof Menu, resolved instanceof Menu);
        }
        // Index 3 is archive, by the order in which collect visits the tree.
        assertEquals("main/top/news/newsmenu/archive", elements.get(3).getInterfaceURI());
        // Misses give null: a root menu name other than top, an unknown item, a child menu under
        // an item that has none, and an unknown interface.
        assertNull(element("main/other"));
        assertNull(element("main/top/none"));
        assertNull(element("main/top/about/newsmenu"));
        assertNull(element("none/top"));
    }

    @Test
    public void directoryPages() {
        tree.addPage("main/top", "docs/a.html");
        tree.addPage("main/top", "docs/sub/b.html");
        tree.addPage("main/top", "docsx/c.html");
        // docsx shares the docs prefix but is not inside it, so it never matches; without
        // recursion the sub folder is left out.
        assertArrayEquals(new String[] { "docs/a.html" }, uris(tree.getDirectoryPages("docs", false)));
        assertArrayEquals(new String[] { "docs/a.html", "docs/sub/b.html" }, uris(tree.getDirectoryPages("docs", true)));
        // The empty directory means the site root. Without recursion it gives only index.html;
        // with recursion it gives all four pages.
        assertArrayEquals(new String[] { "index.html" }, uris(tree.getDirectoryPages("", false)));
        assertEquals(4, tree.getDirectoryPages("", true).length);
    }

    @Test
    public void relatedPages() {
        tree.addPage("main/top/news/newsmenu/archive", "archive.html");
        tree.addPage("main/top/about", "about.html");
        // newsmenu's related pages are only those below it, whereas main/top/news also yields
        // index.html and about.html, in the order the pages appear in the file.
        assertArrayEquals(new String[] { "archive.html" }, uris(tree.getRelatedPages("main/top/news/newsmenu")));
        assertArrayEquals(new String[] { "archive.html" }, uris(tree.getRelatedPages("main/top/news/newsmenu/archive")));
        assertArrayEquals(new String[] { "index.html", "archive.html", "about.html" }, uris(tree.getRelatedPages("main/top/news")));
        // getAssociatedPages returns only pages tied to exactly that element.
        assertArrayEquals(new String[] { "about.html" }, uris(tree.getAssociatedPages("main/top/about")));
    }

    @Test
    public void savingTwiceLeavesFileSame() throws Exception {
        // Removing null leaves the one shipped page in place.
        tree.removePage(null);
        assertEquals(1, tree.getPages().length);
        Utils.update(tree);
        byte[] once = Files.readAllBytes(cmsXml.toPath());
        // A tree loaded from the saved file is saved again and the bytes must match, so a load and
        // save round trip is stable.
        Utils.update(new XMLCMSTree(cmsXml.getPath()));
        assertArrayEquals(once, Files.readAllBytes(cmsXml.toPath()));
        // The header keeps its line breaks through saving.
        assertTrue(((Menu) element("main/top")).getHeader().startsWith("<html>\n<head>"));
    }

    @Test
    public void itemsMoveAndTie() {
        Menu top = (Menu) element("main/top");
        // addItem gives news, about, contact. Moving contact up gives news, contact, about. Moving
        // news up while it is first leaves it in place, and moving it down gives contact, news,
        // about. The tree is then reloaded, so the order must have been saved.
        top.addItem("contact");
        top.getChildItem("contact").moveItem(true);
        top.getChildItem("news").moveItem(true);
        top.getChildItem("news").moveItem(false);
        tree = new XMLCMSTree(cmsXml.getPath());
        top = (Menu) element("main/top");
        Item[] items = top.getChildItems();
        assertEquals("contact news about", items[0].getName() + " " + items[1].getName() + " " + items[2].getName());

        // associate takes a page's file URI; disassociate clears the tie and leaves the page entry
        // with no element.
        items[0].associate("index.html");
        assertEquals("main/top/contact", tree.getPage("index.html").getAssociatedElement().getInterfaceURI());
        items[0].disassociate();
        assertNull(tree.getPage("index.html").getAssociatedElement());
        top.removeItem(top.getChildItem("contact"));
        assertNull(element("main/top/contact"));
    }

    @Test
    public void headersWeaveThePath() {
        // The root menu's header lists its items as links, keeps its Home paragraph and has no sub
        // list. Its title is empty because no page supplies one.
        String root = ((Menu) element("main/top")).buildHeader();
        assertTrue(root.contains("<h1>Example site</h1>\n<ul>\n<li><a href=\"news.html\">News</a></li>\n<li><a href=\"about.html\">About</a></li>\n</ul>\n<p>Home</p>"));
        assertTrue(root.contains("<title></title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\">\n</head>"));
        assertFalse(root.contains("class=\"sub\""));

        // For an item on the path, the item is bold instead of a link, the menu's own paragraph is
        // left out, and its child menu follows as a sub list.
        String news = ((Item) element("main/top/news")).buildHeader();
        assertTrue(news.contains("<li><b>News</b></li>\n<li><a href=\"about.html\">About</a></li>\n</ul>\n"));
        assertFalse(news.contains("<p>Home</p>"));
        assertTrue(news.endsWith("<ul class=\"sub\">\n<li>Archive</li>\n</ul>"));

        assertTrue(((Item) element("main/top/news/newsmenu/archive")).buildHeader().endsWith("<ul class=\"sub\">\n<li><b>Archive</b></li>\n</ul>"));
        // A child menu weaves the same path as the item above it, and footers come out equal at
        // every level.
        assertTrue(((Menu) element("main/top/news/newsmenu")).buildHeader().endsWith("<li><b>News</b></li>\n<li><a href=\"about.html\">About</a></li>\n</ul>\n\n<ul class=\"sub\">\n<li>Archive</li>\n</ul>"));
        assertEquals(((Menu) element("main/top")).buildFooter(), ((Menu) element("main/top/news/newsmenu")).buildFooter());

        ((Menu) element("main/top")).removeAttribute(((Menu) element("main/top")).getAttribute("copyright"));
        assertEquals("<p></p>\n</body>\n</html>", ((Item) element("main/top/about")).buildFooter());
    }

    @Test
    public void wrapWeavesAtMarkersOnce() throws Exception {
        Page page = tree.getPage("index.html");
        // The page's added stylesheet follows the menu's style.css in the woven head.
        page.addCSSFile("page.css");
        String handWritten = FileUtils.getPageContent(page);
        String wrapped = TextProcessingUtils.wrap(page);
        // Generated blocks are placed at the HEADER and FOOTER markers, each between Generated
        // Start and End, with the hand-written body between them.
        assertTrue(wrapped.startsWith("<!-- Generated Start -->\n<!-- HEADER -->\n<html>\n<head>\n<title>Welcome</title>\n"
                + "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\">\n<link rel=\"stylesheet\" type=\"text/css\" href=\"page.css\">\n"));
        assertTrue(wrapped.endsWith("<!-- Generated End -->\n<p>Welcome to the example site.</p>\n<!-- Generated Start -->\n<!-- FOOTER -->\n"
                + "<p>(c) Example</p>\n</body>\n</html>\n<!-- Generated End -->\n"));
        // Saving the woven text and reading it back strips the generated blocks, so the
        // hand-written content returns unchanged and wrapping again gives the same text.
        FileUtils.setPageContent(page, wrapped);
        assertEquals(handWritten, FileUtils.getPageContent(page));
        assertEquals(wrapped, TextProcessingUtils.wrap(page));

        // Without markers, the header is put before the text and the footer after it, and the
        // round trip still yields the bare text.
        FileUtils.setPageContent(page, "text only");
        wrapped = TextProcessingUtils.wrap(page);
        assertTrue(wrapped.startsWith("<!-- Generated Start -->\n<html>"));
        assertTrue(wrapped.contains("<!-- Generated End -->\ntext only\n<!-- Generated Start -->\n<p>(c) Example</p>"));
        FileUtils.setPageContent(page, wrapped);
        assertEquals("text only", FileUtils.getPageContent(page));
        assertEquals(wrapped, TextProcessingUtils.wrap(page));
    }

    @Test
    public void attributeTagsInsideOtherTags() {
        Menu top = (Menu) element("main/top");
        // Tags are also found inside other template tags; across header and footer there are three
        // item attribute tags, with label twice.
        AttributeTag[] tags = TextProcessingUtils.getAttributes(top.getHeader() + top.getFooter(), "cms:itemattribute");
        assertEquals(3, tags.length);
        assertEquals("label link label", tags[0].getName() + " " + tags[1].getName() + " " + tags[2].getName());
        tags = TextProcessingUtils.getAttributes(top.getHeader() + top.getFooter(), "cms:menuattribute");
        // The second menu attribute tag carries its htmltype and description as written in the
        // template.
        assertEquals("copyright", tags[1].getName());
        assertEquals("textarea", tags[1].getHTMLType());
        assertEquals("Footer", tags[1].getDescription());
    }
}
