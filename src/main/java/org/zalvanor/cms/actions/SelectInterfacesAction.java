/*
 * Lists every interface defined in the CMS tree as name and description beans under request
 * attribute "messages", for the CONTENT view. Any exception forwards to EXCEPTION with the
 * exception stored in the request.
 */
package org.zalvanor.cms.actions;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.zalvanor.cms.model.CMSTree;
import org.zalvanor.cms.model.Interface;

public class SelectInterfacesAction extends CMSAction {


    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
                                 HttpServletResponse response) throws Exception {

        try {
            
            CMSTree cmstree = getCMSTree();
            Interface[] interfaces = cmstree.getInterfaces();

            Vector messages = new Vector();
            // One bean per interface, in the order getInterfaces returns them.
            for (int i = 0; i < interfaces.length; i ++) {
                MappedBean bean = new MappedBean();
                bean.setValue("name", interfaces[i].getName());
                String desc = interfaces[i].getDescription();
                // A null description becomes the empty string, so every bean has a non-null
                // "description".
                if (desc == null)
                    desc = "";
                bean.setValue("description", desc);
                messages.add(bean);
            }
            request.setAttribute("messages", messages);

            return mapping.findForward("CONTENT");
    
        } catch(Exception e) {
            request.setAttribute("exception", e);
            return mapping.findForward("EXCEPTION");
        }
    }

}
