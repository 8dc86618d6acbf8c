/*
 * Creates one empty file, named by the name parameter, in the folder given by uri under the CMS
 * root directory. The path is resolved and checked to stay under the root before anything is
 * written. Errors forward to FAIL with the exception stored in the request.
 */
package org.zalvanor.cms.actions;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AddFileAction extends CMSAction {


    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
                                 HttpServletResponse response) throws Exception {

        try {

            String rootdir = Utils.getRootDir(getCMSTree());
            String uri = request.getParameter("uri");
            String name = request.getParameter("name");
            
            uri = Utils.normalizeFileURI(uri);
            
            File file = new File(rootdir + File.separator + uri, name);
            checkInsideRoot(rootdir, file);
            // createNewFile leaves an existing file as it is and returns false rather than
            // throwing, so that case still reaches SUCCESS.
            file.createNewFile();
            
            return mapping.findForward("SUCCESS");        

        } catch(Exception e) {
            request.setAttribute("exception", e);
            return mapping.findForward("FAIL");        
        }
    }

    /**
     * Prefix test on canonical paths. Example: with root "/data/cms", "/data/cms/a.txt" passes,
     * while "/data/cms/../x.txt" becomes "/data/x.txt" and throws. The root itself passes through
     * the equals test.
     */
    private static void checkInsideRoot(String rootdir, File file) throws IOException {
        String base = new File(rootdir + File.separator).getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!path.equals(base) && !path.startsWith(prefix))
            throw new IOException("Path is outside of the root directory: " + file.getPath());
    }

}
