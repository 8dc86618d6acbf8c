/*
 * Lists the stylesheet URLs attached to a menu or page chosen by conttype, for the CONTENT view.
 * Each URL is wrapped in a MappedBean under the key "url", and the Vector is stored as request
 * attribute "cssfiles". An unknown conttype leaves the container null and, like any other
 * exception, forwards to EXCEPTION.
 */
package org.zalvanor.cms.actions;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.zalvanor.cms.model.CMSTree;
import org.zalvanor.cms.model.CSSFile;
import org.zalvanor.cms.model.CSSFilesContainer;
import org.zalvanor.cms.model.Menu;

public class SelectCSSFilesAction extends CMSAction {


    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
                                 HttpServletResponse response) throws Exception {

        try {

            String conttype = request.getParameter("conttype");
            String uri = request.getParameter("uri");
            
            CMSTree cmsTree = getCMSTree();
            CSSFilesContainer cont = null;
            
            // A menu is resolved by interface URI, a page by page URI; both are read through the
            // shared CSSFilesContainer interface.
            if (conttype.equals("menu"))
                cont = (Menu) cmsTree.resolveInterfaceURI(uri);
            
            if (conttype.equals("page"))
                cont = cmsTree.getPage(uri);

            CSSFile[] cssFiles= cont.getCSSFiles();

            Vector cssFileBeans = new Vector();
            // Beans keep the container's order; only the URL is copied, not the rest of the
            // CSSFile.
            for (int i = 0; i < cssFiles.length; i ++) {
                String url = cssFiles[i].getURL();
                MappedBean bean = new MappedBean();
                bean.setValue("url", url);
                cssFileBeans.add(bean);
            }
            request.setAttribute("cssfiles", cssFileBeans);
            
            return mapping.findForward("CONTENT");        

        } catch(Exception e) {
            request.setAttribute("exception", e);
            return mapping.findForward("EXCEPTION");        
        }
        
    }
}
