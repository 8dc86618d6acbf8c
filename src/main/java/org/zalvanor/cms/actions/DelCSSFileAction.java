/*
 * Removes a stylesheet URL from a menu or page selected by conttype, then forwards to SUCCESS. A
 * URL that is not attached is skipped, not treated as an error. Any exception, such as an unknown
 * conttype that leaves the container null, forwards to FAIL.
 */
package org.zalvanor.cms.actions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.zalvanor.cms.model.CMSTree;
import org.zalvanor.cms.model.CSSFile;
import org.zalvanor.cms.model.CSSFilesContainer;
import org.zalvanor.cms.model.Menu;

public class DelCSSFileAction extends CMSAction {


    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
                                 HttpServletResponse response) throws Exception {

        try {

            String conttype = request.getParameter("conttype");
            String uri = request.getParameter("uri");
            String url = request.getParameter("url");
            
            CMSTree cmsTree = getCMSTree();
            CSSFilesContainer cont = null;
            
            // A menu is resolved by interface URI, a page by page URI; both serve as
            // CSSFilesContainer.
            if (conttype.equals("menu"))
                cont = (Menu) cmsTree.resolveInterfaceURI(uri);
            
            if (conttype.equals("page"))
                cont = cmsTree.getPage(uri);

            // The stored CSSFile object is fetched by URL because removeCSSFile takes that object,
            // not the URL string.
            CSSFile cssFile = cont.getCSSFile(url);
            
            if (cssFile != null)
                cont.removeCSSFile(cssFile);
            
            return mapping.findForward("SUCCESS");        

        } catch(Exception e) {
            request.setAttribute("exception", e);
            return mapping.findForward("FAIL");        
        }
    }

}
