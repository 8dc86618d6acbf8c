/*
 * Binds the page named by pageuri to the interface element named by the uri parameter. Any page
 * already registered under pageuri is removed from the tree before addPage registers it again.
 * Errors forward to FAIL.
 */
package org.zalvanor.cms.actions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.zalvanor.cms.model.CMSTree;
import org.zalvanor.cms.model.Page;

public class AssociateAction extends CMSAction {


    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
                                 HttpServletResponse response) throws Exception {

        try {

            String pageuri = request.getParameter("pageuri");
            String requesturi = request.getParameter("uri");
            
            CMSTree cmsTree = getCMSTree();
            
            // replace any existing association of the page
            Page page = cmsTree.getPage(pageuri);
            // For a page URI not yet in the tree, getPage gives null and only the add runs.
            if (page != null)
                cmsTree.removePage(page);
            
            // The interface URI is the first argument and the page URI the second.
            cmsTree.addPage(requesturi, pageuri);
            
            return mapping.findForward("SUCCESS");        

        } catch(Exception e) {
            request.setAttribute("exception", e);
            return mapping.findForward("FAIL");        
        }
    }

}
