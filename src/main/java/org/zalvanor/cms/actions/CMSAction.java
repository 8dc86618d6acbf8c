/*
 * Base for the CMS actions; each getCMSTree call builds a new XMLCMSTree on the real path of
 * WEB-INF/cms.xml.
 */
package org.zalvanor.cms.actions;

import org.apache.struts.action.Action;
import org.zalvanor.cms.model.CMSTree;
import org.zalvanor.cms.model.xml.XMLCMSTree;

public class CMSAction extends Action {

    protected CMSTree getCMSTree() {

        String xmlCMSTreePath = getServlet().getServletConfig().getServletContext().getRealPath("WEB-INF/cms.xml");
        
        return new XMLCMSTree(xmlCMSTreePath);
    }
  
    
}
