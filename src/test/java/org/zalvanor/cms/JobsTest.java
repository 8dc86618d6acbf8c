/*
 * Drives the web application end to end. One embedded server is started for the whole class, and
 * before each test the shipped site folder and cms.xml are copied back, so no test sees files
 * another one changed. Each test posts an action with app.send and checks the returned HTML with
 * assertInOrder. It then checks the effect on disk with read, or on a freshly loaded tree from
 * tree(). Expected strings name the shipped example content: interface main, menu main/top with
 * items news and about, and the page index.html.
 */
package org.zalvanor.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zalvanor.cms.model.CMSTree;
import org.zalvanor.cms.model.Menu;
import org.zalvanor.cms.model.xml.XMLCMSTree;

/**
 * One test per job of shared/JOBS.md, through the running web application, then the error paths
 * that the actions check.
 */
public class JobsTest {

    /**
     * Shared by all tests; its dir, site and cmsXml files are what the assertions inspect.
     */
    private static WebApp app;

    @BeforeClass
    public static void start() throws Exception {
        app = new WebApp();
    }

    @AfterClass
    public static void stop() throws Exception {
        app.stop();
    }

    /**
     * Runs before every test, so each one starts from the shipped files even after another test
     * deleted or rewrote them.
     */
    @Before
    public void reset() throws Exception {
        app.reset();
    }

    /**
     * Loads cms.xml anew on each call, so assertions see what the application wrote rather than an
     * older in-memory tree.
     */
    private static CMSTree tree() {
        return new XMLCMSTree(app.cmsXml.getPath());
    }

    /**
     * Reads a file of the copied site folder as UTF-8 text, given its path relative to the site
     * root.
     */
    private static String read(String sitePath) throws Exception {
        return new String(Files.readAllBytes(new File(app.site, sitePath).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Checks that each part occurs after the start of the one before it. Example: in "abc" with
     * parts "a" and "c", "a" is found at 0, then "c" is searched from 1 and found at 2. The search
     * starts one past the previous match, not past its end, so overlapping parts pass. A missing
     * part gives -1, which is never greater than at.
     */
    private static void assertInOrder(String page, String... parts) {
        int at = -1;
        for (String part : parts) {
            int next = page.indexOf(part, at + 1);
            assertTrue(part + " after position " + at + " in " + page, next > at);
            at = next;
        }
    }

    @Test
    public void listsInterfaces() throws Exception {
        assertInOrder(app.send("selectInterfaces"), "selectItems.do?interface=main", "Main menu of the site");
    }

    @Test
    public void showsMenuTree() throws Exception {
        // Each nesting level adds one em of indent: main/top is at 0em, its items at 1em, the news
        // child menu and its item at 2em, then about is back at 1em.
        assertInOrder(app.send("selectItems", "interface", "main"),
                "margin-left:0em", "menu <b>top</b> main/top", "(2 items)",
                "margin-left:1em", "item <b>news</b> main/top/news", "main/top/news/newsmenu", "(1 items)",
                "margin-left:2em", "main/top/news/newsmenu/archive", "(0 items)",
                "margin-left:1em", "main/top/about");
    }

    @Test
    public void browsesFolders() throws Exception {
        new File(app.site, "docs/sub").mkdirs();
        // The closing quote in each expected href pins the end of the URI, so the ROOT link cannot
        // match inside ROOT/docs. The breadcrumb ends at docs, and the subfolder link follows
        // after the separator.
        assertInOrder(app.send("selectDirs", "uri", "ROOT/docs"),
                "selectDirs.do?uri=ROOT\"", "selectDirs.do?uri=ROOT/docs\"", "&gt; ", "selectDirs.do?uri=ROOT/docs/sub\"");
    }

    @Test
    public void listsFilesWithPages() throws Exception {
        new File(app.site, "plain.txt").createNewFile();
        // Files are listed with the interface URI of their page where one exists; plain.txt has
        // none and still appears.
        assertInOrder(app.send("selectFiles", "uri", "ROOT"), "<td>index.html</td>", "<td>main/top</td>", "<td>plain.txt</td>");
    }

    @Test
    public void createsFolder() throws Exception {
        assertTrue(app.send("addDir", "uri", "ROOT", "name", "docs").contains("selectDirs.do?uri=ROOT/docs\""));
        assertTrue(new File(app.site, "docs").isDirectory());
    }

    @Test
    public void createsFile() throws Exception {
        assertTrue(app.send("addFile", "uri", "ROOT", "name", "new.html").contains("<td>new.html</td>"));
        // A new file starts empty.
        assertEquals("", read("new.html"));
    }

    @Test
    public void deletesFileAndPageEntry() throws Exception {
        new File(app.site, "plain.txt").createNewFile();
        // Deleting index.html removes both the file and its page entry, and the name drops out of
        // the listing entirely.
        String page = app.send("delFile", "uri", "ROOT", "name", "index.html");
        assertTrue(page.contains("<td>plain.txt</td>"));
        assertFalse(page.contains("index.html"));
        assertFalse(new File(app.site, "index.html").exists());
        assertNull(tree().getPage("index.html"));
        app.send("delFile", "uri", "ROOT", "name", "plain.txt");
        assertFalse(new File(app.site, "plain.txt").exists());

        new File(app.site, "docs").mkdir();
        new File(app.site, "docs/a.html").createNewFile();
        tree().addPage("main/top", "docs");
        // A non-empty folder is not deleted: the view reports the failure, and both the file
        // inside and the folder's page entry stay.
        assertTrue(app.send("delFile", "uri", "ROOT", "name", "docs").contains("Could not delete"));
        assertTrue(new File(app.site, "docs/a.html").exists());
        assertNotNull(tree().getPage("docs"));
    }

    @Test
    public void tiesPageToElement() throws Exception {
        String page = app.send("associate", "dir", "ROOT", "pageuri", "index.html", "uri", "main/top/about");
        assertInOrder(page, "<td>index.html</td>", "<td>main/top/about</td>");
        assertEquals("main/top/about", tree().getPage("index.html").getAssociatedElement().getInterfaceURI());
        // Associating an existing page with another element replaces its tie instead of adding a
        // second page entry.
        assertEquals(1, tree().getPages().length);
    }

    @Test
    public void opensContent() throws Exception {
        // Menu template parts are shown HTML-escaped for editing, page content sits in a textarea,
        // and a plain file is addressed by its ROOT-relative path.
        assertTrue(app.send("getContent", "conttype", "menu", "part", "footer", "uri", "main/top")
                .contains("&lt;cms:menuattribute name=&quot;copyright&quot;"));
        assertInOrder(app.send("getContent", "conttype", "page", "uri", "index.html"),
                "name=\"uri\" value=\"index.html\"", "<textarea", "&lt;!-- HEADER --&gt;", "example site");
        assertTrue(app.send("getContent", "conttype", "file", "uri", "ROOT/index.html").contains("example site"));
    }

    @Test
    public void savesContent() throws Exception {
        app.send("updateContent", "conttype", "menu", "part", "footer", "uri", "main/top", "content", "<p>end</p>");
        assertEquals("<p>end</p>", ((Menu) tree().resolveInterfaceURI("main/top")).getFooter());

        // The page is saved and then woven again: the header comes from main/top, and the footer
        // is the one saved a step earlier in this same test, so the two steps depend on their
        // order.
        app.send("updateContent", "conttype", "page", "uri", "index.html", "content", "<!-- HEADER -->\nnew text\n<!-- FOOTER -->");
        assertInOrder(read("index.html"), "<!-- Generated Start -->", "<h1>Example site</h1>", "new text", "<p>end</p>");

        // Saving a file that did not exist creates it. The echoed content is escaped, while the
        // file on disk keeps the raw ampersand.
        assertTrue(app.send("updateContent", "conttype", "file", "uri", "ROOT/notes.txt", "content", "a & b").contains("a &amp; b"));
        assertEquals("a & b", read("notes.txt"));
    }

    @Test
    public void listsAttributes() throws Exception {
        tree().getPage("index.html").addAttribute("extra", null, "more");
        // Attributes named by template tags are marked required; attributes the page carries
        // beyond them are complementary. An attribute with htmltype textarea is edited in a
        // textarea rather than an input.
        assertInOrder(app.send("selectAttributes", "conttype", "page", "uri", "index.html"),
                "title (required)", "name=\"attr_title\" value=\"Welcome\"", "extra (complementary)", "value=\"more\"");
        assertInOrder(app.send("selectAttributes", "conttype", "menu", "uri", "main/top"),
                "sitename (required)", "value=\"Example site\"", "copyright (required)", "<textarea name=\"attr_copyright\">", "(c) Example</textarea>");

        // A page with an empty element URI has no associated element, and its own attributes are
        // still listed.
        tree().addPage("", "loose.html");
        tree().getPage("loose.html").addAttribute("extra", null, "more");
        assertInOrder(app.send("selectAttributes", "conttype", "page", "uri", "loose.html"), "extra (complementary)", "value=\"more\"");
    }

    @Test
    public void savesAttributes() throws Exception {
        // Only attr_label is posted. Afterwards label holds the new value and the item has no link
        // attribute.
        String page = app.send("updateAttributes", "conttype", "item", "uri", "main/top/about", "attr_label", "About us");
        assertTrue(page.contains("name=\"attr_label\" value=\"About us\""));
        CMSTree tree = tree();
        assertEquals("About us", ((org.zalvanor.cms.model.Item) tree.resolveInterfaceURI("main/top/about")).getAttribute("label").getValue());
        assertNull(((org.zalvanor.cms.model.Item) tree.resolveInterfaceURI("main/top/about")).getAttribute("link"));

        tree.addPage("", "loose.html");
        // A page with no element and no posted attributes still renders its attribute view.
        assertTrue(app.send("updateAttributes", "conttype", "page", "uri", "loose.html").contains("Attributes of page loose.html"));
    }

    @Test
    public void listsStylesheets() throws Exception {
        assertTrue(app.send("selectCSSFiles", "conttype", "menu", "uri", "main/top").contains("<li>style.css"));
    }

    @Test
    public void attachesStylesheetOnce() throws Exception {
        // Posting the same stylesheet twice leaves a single cssfile entry.
        app.send("addCSSFile", "conttype", "page", "uri", "index.html", "url", "page.css");
        String page = app.send("addCSSFile", "conttype", "page", "uri", "index.html", "url", "page.css");
        assertTrue(page.contains("<li>page.css"));
        assertEquals(1, tree().getPage("index.html").getCSSFiles().length);
    }

    @Test
    public void detachesStylesheet() throws Exception {
        // After removal, the stylesheet view for the menu is shown again without the entry.
        String page = app.send("delCSSFile", "conttype", "menu", "uri", "main/top", "url", "style.css");
        assertTrue(page.contains("Stylesheets of menu main/top"));
        assertFalse(page.contains("<li>style.css"));
        assertNull(((Menu) tree().resolveInterfaceURI("main/top")).getCSSFile("style.css"));
    }

    @Test
    public void wrapsPages() throws Exception {
        tree().addPage("main/top/news/newsmenu/archive", "other.html");
        // Wrapping with no parameters reaches other.html as well as index.html, and its header
        // marks both News and Archive as the current path.
        assertTrue(app.send("wrap").contains("<td>other.html</td>"));
        assertInOrder(read("index.html"), "<title>Welcome</title>", "<p>Home</p>", "example site");
        assertInOrder(read("other.html"), "<li><b>News</b></li>", "<li><b>Archive</b></li>");

        ((Menu) tree().resolveInterfaceURI("main/top")).setFooter("<p>changed</p>");
        // Wrapping one page applies the changed menu footer there only; other.html keeps the old
        // footer until the wrap by element below.
        assertTrue(app.send("wrap", "type", "page", "uri", "ROOT", "pageuri", "index.html").contains("<td>index.html</td>"));
        assertTrue(read("index.html").contains("<p>changed</p>"));
        assertFalse(read("other.html").contains("<p>changed</p>"));

        // Wrapping by tree element reaches the pages related to main/top/news, including
        // other.html under its archive item, and the response lists the interface tree.
        assertTrue(app.send("wrap", "type", "treeEl", "interface", "main", "uri", "main/top/news").contains("main/top/about"));
        assertTrue(read("other.html").contains("<p>changed</p>"));
    }

    @Test
    public void refusesPathsOutsideRoot() throws Exception {
        // Each request tries to reach this sibling of the site folder through "..", and must end
        // in the error view without creating it.
        File outside = new File(app.dir, "outside");
        String[][] requests = {
            { "addDir", "uri", "ROOT", "name", "../outside" },
            { "addFile", "uri", "ROOT/..", "name", "outside" },
            { "updateContent", "conttype", "file", "uri", "ROOT/../outside", "content", "x" },
        };
        for (String[] request : requests) {
            // Drops the action name, leaving the name, value pairs that send expects.
            String[] params = java.util.Arrays.copyOfRange(request, 1, request.length);
            assertTrue(app.send(request[0], params).contains("<h1>Error</h1>"));
            assertFalse(outside.exists());
        }
        new File(app.dir, "keep.txt").createNewFile();
        // delFile reports the root violation and keeps the file; getContent must not read the
        // application's own cms.xml through ROOT/..
        assertTrue(app.send("delFile", "uri", "ROOT", "name", "../keep.txt").contains("outside of the root"));
        assertTrue(new File(app.dir, "keep.txt").exists());
        assertTrue(app.send("getContent", "conttype", "file", "uri", "ROOT/../WEB-INF/cms.xml").contains("<h1>Error</h1>"));
    }

    @Test
    public void unknownContentTypeEndsInErrorView() throws Exception {
        // The attribute and stylesheet actions do not accept file as a content type.
        for (String action : new String[] { "selectAttributes", "selectCSSFiles", "addCSSFile", "delCSSFile" }) {
            assertTrue(action, app.send(action, "conttype", "file", "uri", "ROOT/index.html").contains("<h1>Error</h1>"));
        }
    }
}
