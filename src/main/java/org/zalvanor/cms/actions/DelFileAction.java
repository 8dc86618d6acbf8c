/*
 * Deletes one file under the CMS root and drops the tree page registered for it. The target is
 * checked to stay under the root, and its page is looked up from the file's location. The tree
 * changes only if the delete succeeds; otherwise the exception path forwards to FAIL.
 */
package org.zalvanor.cms.actions;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.zalvanor.cms.model.CMSTree;
import org.zalvanor.cms.model.Page;

public class DelFileAction extends CMSAction {


    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
                                 HttpServletResponse response) throws Exception {

        try {

            CMSTree cmsTree = getCMSTree();
            String rootdir = Utils.getRootDir(cmsTree);
            String uri = request.getParameter("uri");
            String name = request.getParameter("name");
            
            uri = Utils.normalizeFileURI(uri);
            
            File file = new File(rootdir + File.separator + uri, name);
            // The check runs before any lookup or delete, so a path that canonicalizes outside the
            // root throws with nothing changed.
            checkInsideRoot(rootdir, file);
            // The page is found through the URI derived from the file's location. The tree entry
            // is removed only once the file itself is deleted.
            String pageURI = Utils.getPageURI(rootdir, file);
            Page page = cmsTree.getPage(pageURI);
            // File.delete returns false instead of throwing, for example on a missing file or a
            // non-empty directory. The explicit throw sends that case to FAIL before removePage
            // runs.
            if (!file.delete())
                throw new IOException("Could not delete " + file.getPath());
            cmsTree.removePage(page);

            return mapping.findForward("SUCCESS");        

        } catch(Exception e) {
            request.setAttribute("exception", e);
            return mapping.findForward("FAIL");        
        }
    }

    /**
     * Canonical prefix test. Example: with root "/var/www", "/var/www/x/../y" becomes "/var/www/y"
     * and passes, while "/var/wwwold/y" fails because prefix ends in the separator.
     */
    private static void checkInsideRoot(String rootdir, File file) throws IOException {
        String base = new File(rootdir + File.separator).getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!path.equals(base) && !path.startsWith(prefix))
            throw new IOException("Path is outside of the root directory: " + file.getPath());
    }

}
