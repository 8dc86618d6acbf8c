/*
 * Attaches a stylesheet URL to a menu or page in the CMS tree, chosen by the conttype request
 * parameter, then forwards to SUCCESS. Any exception goes to the FAIL forward, including an
 * unknown conttype, which leaves the container null.
 */
package org.zalvanor.cms.actions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.zalvanor.cms.model.CMSTree;
import org.zalvanor.cms.model.CSSFilesContainer;
import org.zalvanor.cms.model.Menu;

public class AddCSSFileAction extends CMSAction {


    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
                                 HttpServletResponse response) throws Exception {

        try {

            String conttype = request.getParameter("conttype");
            String uri = request.getParameter("uri");
            String url = request.getParameter("url");
            
            CMSTree cmsTree = getCMSTree();
            CSSFilesContainer cont = null;
            
            // A menu is found by its interface URI and a page by its page URI; either one serves
            // as the CSSFilesContainer.
            if (conttype.equals("menu"))
                cont = (Menu) cmsTree.resolveInterfaceURI(uri);
            
            if (conttype.equals("page"))
                cont = cmsTree.getPage(uri);

            // only add the stylesheet if it is not already attached
            if (cont.getCSSFile(url) == null)
                cont.addCSSFile(url);
            
            return mapping.findForward("SUCCESS");        

        } catch(Exception e) {
            // The exception is stored as request attribute "exception" so the FAIL view can show
            // it.
            request.setAttribute("exception", e);
            return mapping.findForward("FAIL");        
        }
    }

}
