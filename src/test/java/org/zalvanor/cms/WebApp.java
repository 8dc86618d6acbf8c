/*
 * Starts a throwaway copy of the web application for tests and talks to it over HTTP. The
 * constructor copies the webapp into a temp directory, puts the site folder and cms.xml in place
 * with reset, starts Jetty on a free port and records that port for send. reset may be called
 * between tests while the server runs; stop shuts the server down and deletes the directory.
 */
package org.zalvanor.cms;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Serves a copy of src/main/webapp in an embedded Jetty on the loopback address, with WEB-INF/cms.xml
 * pointing at a copy of the site folder, so the shipped files never change.
 */
public class WebApp {

    /**
     * Temp copy of the webapp; tests also use it as the folder just outside the site root.
     */
    public final File dir;
    public final File cmsXml;
    public final File site;
    private final Server server;
    private final int port;

    public WebApp() throws Exception {
        dir = Files.createTempDirectory("cms").toFile();
        copy(new File("src/main/webapp").toPath(), dir.toPath());
        cmsXml = new File(dir, "WEB-INF/cms.xml");
        site = new File(dir, "site");
        reset();

        // Port 0 lets the system choose a free port; the chosen one is read back once the server
        // has started.
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        // Adds Jetty's annotation configuration ahead of the jetty-web.xml step, so annotated
        // classes are scanned.
        Configuration.ClassList.setServerDefault(server).addBefore(
                "org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
                "org.eclipse.jetty.annotations.AnnotationConfiguration");
        WebAppContext context = new WebAppContext(dir.getPath(), "/");
        // Only container jars whose path ends in a struts-taglib jar are scanned, so that jar's
        // tag library descriptors can be found.
        context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
                ".*/struts-taglib-[^/]*\\.jar$");
        server.setHandler(context);
        server.start();
        port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    /** Puts back the shipped cms.xml and site folder. */
    public void reset() throws Exception {
        // Deleted first, so files a test created do not survive the copy.
        delete(site.toPath());
        copy(new File("site").toPath(), site.toPath());
        writeCmsXml(cmsXml, site);
    }

    /** Writes the shipped cms.xml to cmsXml, with its rootdir pointing at site. */
    public static void writeCmsXml(File cmsXml, File site) throws Exception {
        String xml = new String(Files.readAllBytes(new File("src/main/webapp/WEB-INF/cms.xml").toPath()), StandardCharsets.UTF_8);
        // Only the exact text rootdir="site" is replaced, with an absolute path so the file works
        // from any working directory; without that text the copy keeps its original rootdir.
        xml = xml.replace("rootdir=\"site\"", "rootdir=\"" + site.getAbsolutePath() + "\"");
        Files.write(cmsXml.toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    /** Posts the name, value pairs to /ACTION.do and returns the page. */
    public String send(String action, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        // Params alternate name and value, so their count must be even. Only values are
        // URL-encoded; names are sent as given.
        for (int i = 0; i < params.length; i += 2) {
            body.append(i > 0 ? "&" : "").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/" + action + ".do").openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Error statuses are read from the error stream, so error pages come back as text instead
        // of an exception.
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            page.write(buf, 0, n);
        }
        return page.toString("UTF-8");
    }

    public void stop() throws Exception {
        server.stop();
        delete(dir.toPath());
    }

    private static void copy(Path from, Path to) throws Exception {
        // Files.walk lists each directory before its contents, so target directories exist before
        // files are copied into them; copying a directory creates an empty one.
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void delete(Path path) throws Exception {
        if (Files.exists(path)) {
            try (Stream<Path> paths = Files.walk(path)) {
                // Reverse order puts every path before its parent, since a parent sorts before its
                // children; failed deletes are ignored.
                paths.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
            }
        }
    }
}
