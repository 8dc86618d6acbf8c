/*
 * Creates one directory, named by the name parameter, inside the folder given by uri under the CMS
 * root directory. Before mkdir runs, the target is resolved and checked to stay under the root.
 * Any failure forwards to FAIL with the exception attached.
 */
package org.zalvanor.cms.actions;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AddDirAction extends CMSAction {


    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
                                 HttpServletResponse response) throws Exception {

        try {

            String rootdir = Utils.getRootDir(getCMSTree());
            String uri = request.getParameter("uri");
            String name = request.getParameter("name");
            
            uri = Utils.normalizeFileURI(uri);
            
            // A name containing ".." is not rejected here; only the canonical check below decides
            // whether the result lies under the root.
            File dir = new File(rootdir + File.separator + uri, name);
            checkInsideRoot(rootdir, dir);
            dir.mkdir();
            
            return mapping.findForward("SUCCESS");        

        } catch(Exception e) {
            request.setAttribute("exception", e);
            return mapping.findForward("FAIL");        
        }
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. Example: with root
     * "/srv/site", the file "/srv/site/../etc" becomes "/srv/etc" and throws. The separator added
     * to prefix stops "/srv/site2" from counting as inside "/srv/site".
     */
    private static void checkInsideRoot(String rootdir, File file) throws IOException {
        String base = new File(rootdir + File.separator).getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!path.equals(base) && !path.startsWith(prefix))
            throw new IOException("Path is outside of the root directory: " + file.getPath());
    }

}
