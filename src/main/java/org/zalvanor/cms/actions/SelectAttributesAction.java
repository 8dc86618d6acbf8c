/*
 * Lists the attributes a menu, item or page can carry, for an attribute editing view. It joins the
 * header and footer text of the relevant menu templates and extracts tags of the matching
 * cms:*attribute type. Each tag becomes a "required" entry carrying any value already stored on
 * the container. Stored attributes that no tag declares follow as "complementary" entries. The
 * Vector goes to request attribute "attributes" for CONTENT; failures forward to EXCEPTION.
 */
package org.zalvanor.cms.actions;

import java.util.HashSet;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.zalvanor.cms.model.Attribute;
import org.zalvanor.cms.model.AttributeContainer;
import org.zalvanor.cms.model.CMSTree;
import org.zalvanor.cms.model.InterfaceTreeElement;
import org.zalvanor.cms.model.Item;
import org.zalvanor.cms.model.Menu;
import org.zalvanor.cms.model.Page;
import org.zalvanor.cms.model.weaver.AttributeTag;
import org.zalvanor.cms.model.weaver.TextProcessingUtils;

public class SelectAttributesAction extends CMSAction {


    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
                                 HttpServletResponse response) throws Exception {

        try {
            
            String conttype = request.getParameter("conttype");
            String uri = request.getParameter("uri");
            
            CMSTree cmstree = getCMSTree();

            String contents = "";
            
            String type = null;
            AttributeContainer cont = null;
            
            // A menu's attributes are declared only in its own header and footer.
            if (conttype.equals("menu")) {
                Menu m = (Menu) cmstree.resolveInterfaceURI(uri);
                contents = m.getHeader() + m.getFooter();
                type = "cms:menuattribute";
                cont = m;
            }
            
            // An item's attributes are declared in its parent menu's templates, not in the menu
            // the item opens.
            if (conttype.equals("item")) {
                Item it = (Item) cmstree.resolveInterfaceURI(uri);
                type = "cms:itemattribute";
                Menu m = it.getParentMenu();
                contents = m.getHeader() + m.getFooter();
                cont = it;
            }
            
            if (conttype.equals("page")) {
                Page p = cmstree.getPage(uri);
                type = "cms:pageattribute";
                InterfaceTreeElement elem = p.getAssociatedElement();
                // A page bound to an item starts from that item's menu; a page bound to nothing
                // has no templates, so only its own attributes are listed.
                Menu m = (elem instanceof Menu ? (Menu) elem: elem != null ? ((Item) elem).getParentMenu() : null);
                // collect header and footer of every menu up to the root
                StringBuffer buf = new StringBuffer();
                // Walks upward from menu m to its parent item, then to that item's menu, stopping
                // at a menu with no parent item. Example: a page bound to an item of submenu S,
                // whose parent item sits in root menu R, gathers S header, S footer, R header, R
                // footer.
                while(m != null) {
                    buf.append(m.getHeader());
                    buf.append(m.getFooter());
                    m = m.getParentItem() != null ? m.getParentItem().getParentMenu() : null;
                }
                contents = buf.toString(); 
                cont = p;
            }                
            
            // An unknown conttype leaves cont null, so the request ends in the EXCEPTION forward
            // once cont is used.
            AttributeTag[] attributeTags = TextProcessingUtils.getAttributes(contents, type);

            Vector messages = new Vector();
            
            // Holds the template-declared names so the second loop skips stored attributes already
            // listed. A name declared by two tags still yields two required entries.
            HashSet declaredNames = new HashSet();
            for (int i = 0; i < attributeTags.length; i ++) {
                AttributeTag attr = attributeTags[i];
                MappedBean bean = new MappedBean();
                bean.setValue("name", attr.getName());
                declaredNames.add(attr.getName());
                bean.setValue("htmltype", attr.getHTMLType());
                bean.setValue("description", attr.getDescription());
                bean.setValue("type", "required");
                // A declared attribute with no stored value gets a bean without a "value" entry.
                Attribute existattr = cont.getAttribute(attr.getName());
                if (existattr != null)
                    bean.setValue("value", existattr.getValue());
                messages.add(bean);
            }

            // attributes set on the container but not declared by any template tag
            Attribute[] exattrs = cont.getAttributes();
            for (int i = 0; i < exattrs.length; i ++) {
                if (!declaredNames.contains(exattrs[i].getName())) {
                    // These beans always carry htmltype "text". They come after every required
                    // entry, so template-declared attributes lead the list.
                    MappedBean bean = new MappedBean();
                    bean.setValue("name", exattrs[i].getName());
                    bean.setValue("htmltype", "text");
                    bean.setValue("type", "complementary");
                    bean.setValue("value", exattrs[i].getValue());
                    messages.add(bean);
                }
            }
            
            // The list is set even when empty, so the view always finds the attribute.
            request.setAttribute("attributes", messages);

            return mapping.findForward("CONTENT");
    
        } catch(Exception e) {
            request.setAttribute("exception", e);
            return mapping.findForward("EXCEPTION");
        }
    }


}
