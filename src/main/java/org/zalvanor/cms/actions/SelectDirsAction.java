/*
 * Builds the breadcrumb and subdirectory list for a directory browser based at the CMS root.
 * setDirectories adds a ROOT entry and one entry per segment of uri, each with isparent "true". It
 * then adds one isparent "false" entry per subdirectory of the current directory. The list goes to
 * request attribute "messages" for CONTENT; any failure forwards to EXCEPTION.
 */
package org.zalvanor.cms.actions;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SelectDirsAction extends CMSAction {


    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
                                 HttpServletResponse response) throws Exception {

        try {

            String rootDir = Utils.getRootDir(getCMSTree());
            String uri = request.getParameter("uri");
            
            uri = Utils.normalizeFileURI(uri);

            Vector messages = new Vector();
            // The messages Vector is filled in place; it is attached to the request only if
            // setDirectories returns normally.
            setDirectories(rootDir, uri, messages);
            request.setAttribute("messages", messages);

            return mapping.findForward("CONTENT");        

        } catch(Exception e) {
            request.setAttribute("exception", e);
            return mapping.findForward("EXCEPTION");        
        }
    }


    private void setDirectories(String rootDir, String uri, Vector messages) throws IOException {

        // The ROOT entry uses the literal "ROOT" as its path, which is also the prefix of every
        // breadcrumb path below.
        MappedBean root = new MappedBean();
        root.setValue("name", "ROOT");
        root.setValue("path", "ROOT");
        root.setValue("isparent", "true");      
        messages.add(root);
        
        // one entry per parent directory of the current path
        if ((uri != null) && (uri.length() > 1)) {
            // Splits on File.separator but joins with "/" after "ROOT". Example on Unix: uri
            // "docs/img" gives paths "ROOT/docs" and "ROOT/docs/img". A uri of one character, such
            // as "/", adds no segment entries.
            StringTokenizer st = new StringTokenizer(uri, File.separator);
            String path = "ROOT";
            if (st != null) {
                while(st.hasMoreTokens()) {
                    String token = st.nextToken();
                    path += ("/" + token);
                    MappedBean bean = new MappedBean();
                    bean.setValue("name", token);
                    bean.setValue("path", path);
                    bean.setValue("isparent", "true");
                    messages.add(bean);
                }
            }
        }

        // Breadcrumbs are built before this check, but a rejected path throws, and then none of
        // them reach the request.
        File child = new File(rootDir + File.separator + uri);
        checkInsideRoot(rootDir, child);
        // listFiles returns null when the path is not a readable directory, and the loop then
        // throws into the EXCEPTION forward. Order follows listFiles, which does not sort.
        File[] childs = child.listFiles();
            
        for (int i = 0; i < childs.length; i ++) {
            if (childs[i].isDirectory()) {
                MappedBean bean = new MappedBean();
                bean.setValue("name", childs[i].getName());
                // Each child's path comes from Utils.getRequestURI, not from the breadcrumb string
                // built above.
                bean.setValue("path", Utils.getRequestURI(rootDir, childs[i]));
                bean.setValue("isparent", "false");
                messages.add(bean);
            }
        }
    }

    /**
     * Canonical prefix test. Example: with root "/srv/cms", the child "/srv/cms/../tmp" becomes
     * "/srv/tmp" and throws.
     */
    private static void checkInsideRoot(String rootdir, File file) throws IOException {
        String base = new File(rootdir + File.separator).getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!path.equals(base) && !path.startsWith(prefix))
            throw new IOException("Path is outside of the root directory: " + file.getPath());
    }

}
