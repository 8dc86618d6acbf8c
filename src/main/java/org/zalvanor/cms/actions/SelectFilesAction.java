/*
 * Lists the plain files in one directory under the CMS root, showing which are registered pages
 * and which interface element each page is bound to. uri serves twice: normalized to find the
 * directory on disk, and stripped of its "ROOT" prefix to ask the tree for that directory's pages.
 * Pages are indexed by file URI, then each file's page URI is looked up in that index. Beans go to
 * request attribute "files" for CONTENT; failures forward to EXCEPTION.
 */
package org.zalvanor.cms.actions;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.zalvanor.cms.model.CMSTree;
import org.zalvanor.cms.model.InterfaceTreeElement;
import org.zalvanor.cms.model.Page;

public class SelectFilesAction extends CMSAction {


    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
                                 HttpServletResponse response) throws Exception {

        try {

            CMSTree cmsTree = getCMSTree();
            String rootdir = Utils.getRootDir(cmsTree);
            String uri = request.getParameter("uri");
            
            String fileURI = Utils.normalizeFileURI(uri);

            Vector messages = new Vector();
            
            // The tree query uses the raw uri, not fileURI; a missing uri becomes the empty
            // string.
            String directoryURI = uri;
            
            if (directoryURI == null)
                directoryURI = "";
            
            // strip the "ROOT" prefix and leading slash
            if (directoryURI.startsWith("ROOT"))
                directoryURI = directoryURI.substring(4);
            // Example: "ROOT/docs/api" becomes "docs/api", and "ROOT" alone becomes "".
            if (directoryURI.startsWith("/"))
                directoryURI = directoryURI.substring(1);
            
            File child = new File(rootdir + File.separator + fileURI);
            checkInsideRoot(rootdir, child);
            // listFiles returns null for a path that is not a readable directory; the loop below
            // then throws into EXCEPTION.
            File[] childs = child.listFiles();

            Page[] pages = cmsTree.getDirectoryPages(directoryURI, false);
            // Keys are each page's getFileURI, so a file matches only when Utils.getPageURI yields
            // the same string.
            Hashtable pagemap = new Hashtable(pages.length);
            for (int i = 0; i < pages.length; i ++)
                pagemap.put(pages[i].getFileURI(), pages[i]);
            
            for (int i = 0; i < childs.length; i ++) {
                // Directories are skipped; only plain files become entries.
                if ( ! childs[i].isDirectory()) {
                    Page p = null;
                    MappedBean bean = new MappedBean();
                    bean.setValue("name", childs[i].getName());
                    String pageURI = Utils.getPageURI(rootdir, childs[i]);
                    bean.setValue("pageURI", pageURI);
                    p = (Page) pagemap.get(pageURI);            
                    // Every file bean has name and pageURI. interfaceURI is added only when a
                    // matching page exists and is bound to an element.
                    if (p != null) {
                        InterfaceTreeElement elem = p.getAssociatedElement();
                        if (elem != null)
                            bean.setValue("interfaceURI", elem.getInterfaceURI());
                    }
                    messages.add(bean);
                }
            }

            request.setAttribute("files", messages);

            return mapping.findForward("CONTENT");        

        } catch(Exception e) {
            request.setAttribute("exception", e);
            return mapping.findForward("EXCEPTION");        
        }
    }

    private static void checkInsideRoot(String rootdir, File file) throws IOException {
        String base = new File(rootdir + File.separator).getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!path.equals(base) && !path.startsWith(prefix))
            throw new IOException("Path is outside of the root directory: " + file.getPath());
    }

}
