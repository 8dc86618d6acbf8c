/*
 * Loads text to edit from one of three sources chosen by conttype: a menu header or footer, a
 * registered page's content, or a raw file under the CMS root. The text, conttype and uri are
 * packed into a MappedBean stored as request attribute "record" for the CONTENT view. Any failure
 * forwards to EXCEPTION instead, with the exception attached.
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
import org.zalvanor.cms.model.FileUtils;
import org.zalvanor.cms.model.Menu;

public class GetContentAction extends CMSAction {


    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
                                 HttpServletResponse response) throws Exception {

        try {

            CMSTree cmsTree = getCMSTree();
            String rootdir = Utils.getRootDir(cmsTree);

            String contentPart = "";
            String conttype = request.getParameter("conttype");
            String uri = request.getParameter("uri");
            // Starts empty, so an unknown conttype or part still reaches CONTENT with empty
            // content rather than failing.
            String content =   "";

            MappedBean bean = new MappedBean();
            
            if (conttype.equals("menu")) {
                Menu menu = (Menu) cmsTree.resolveInterfaceURI(uri);
                // The part parameter selects header or footer; any other value leaves content
                // empty, but the part is still written to the bean. A missing part throws on the
                // equals call.
                contentPart = request.getParameter("part");
                if (contentPart.equals("header"))
                    content = menu.getHeader();
                if (contentPart.equals("footer"))
                    content = menu.getFooter();
                bean.setValue("part", contentPart);
            }
            
            // Page content comes from FileUtils, using the page object looked up by page URI.
            if (conttype.equals("page"))
                content = FileUtils.getPageContent(cmsTree.getPage(uri));

            if (conttype.equals("file")) {
                // The root check runs before the read, so a uri that canonicalizes outside the
                // root ends in EXCEPTION and nothing is read.
                String filePath = rootdir + File.separator + Utils.normalizeFileURI(uri);
                checkInsideRoot(rootdir, new File(filePath));
                content = FileUtils.getFileContent(filePath);
            }
            
            bean.setValue("conttype", conttype);
            bean.setValue("uri", uri);            
            bean.setValue("content", content);                
            request.setAttribute("record", bean);

            return mapping.findForward("CONTENT");
    
        } catch(Exception e) {
            request.setAttribute("exception", e);
            return mapping.findForward("EXCEPTION");
        }
    }

    /**
     * Same canonical prefix test as the other actions. Example: with root "/data/cms",
     * "/data/cms/a.txt" passes but "/data/cms-old/a.txt" is rejected.
     */
    private static void checkInsideRoot(String rootdir, File file) throws IOException {
        String base = new File(rootdir + File.separator).getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!path.equals(base) && !path.startsWith(prefix))
            throw new IOException("Path is outside of the root directory: " + file.getPath());
    }

}
