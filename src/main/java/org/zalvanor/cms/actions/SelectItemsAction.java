/*
 * Flattens the menu tree of one named interface into a list for display. The root menu becomes a
 * level-0 entry, then addItem walks the items depth-first, writing each item before the items of
 * the menu it opens. ItemLevel grows by one per nesting step. Each bean also records whether the
 * item opens a menu, that menu's name and URI, and how many direct items it holds. The list goes
 * to request attribute "messages" for CONTENT.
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
import org.zalvanor.cms.model.Item;
import org.zalvanor.cms.model.Menu;

public class SelectItemsAction extends CMSAction {


    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
                                 HttpServletResponse response) throws Exception {

        try {
            
            String interfaceName = request.getParameter("interface");
            
            CMSTree cmstree = getCMSTree();
            Interface interf = cmstree.getInterface(interfaceName);

            Vector messages = new Vector();
            
            Menu topMenu = interf.getRootMenu();
            MappedBean menubean = new MappedBean();
            // The root entry has no ItemName or ItemURI, and its hasMenu is always "true".
            menubean.setValue("ItemLevel", new Integer(0));
            menubean.setValue("hasMenu", "true");
            setMenuData(topMenu, menubean);
            
            Item[] childs = topMenu.getChildItems();
            // ChildrenNum counts direct items only, not deeper descendants.
            menubean.setValue("ChildrenNum", new Integer(childs.length));
            messages.add(menubean);
            for (int i = 0; i < childs.length; i ++)
                addItem(childs[i], messages, 1);
            
            request.setAttribute("messages", messages);

            return mapping.findForward("CONTENT");
    
        } catch(Exception e) {
            request.setAttribute("exception", e);
            return mapping.findForward("EXCEPTION");
        }
    }


    /**
     * A null menu leaves the bean without MenuName and MenuURI.
     */
    private void setMenuData(Menu menu, MappedBean bean) {
        if (menu == null)
            return;
        bean.setValue("MenuName", menu.getName());
        bean.setValue("MenuURI", menu.getInterfaceURI());
    }
    
    // adds the item and, recursively, the items of its child menu
    private void addItem(Item item, Vector messages, int level) {

        if (item == null)
            return;
                
        MappedBean bean = new MappedBean();
        bean.setValue("ItemLevel", new Integer(level));
        bean.setValue("ItemName", item.getName());
        bean.setValue("ItemURI", item.getInterfaceURI());
        
        Menu menu = item.getChildMenu();
        
        // An item without a child menu gets ChildrenNum 0 and hasMenu "false", and the recursion
        // stops there.
        if (menu == null) {
            bean.setValue("ChildrenNum", new Integer(0));
            bean.setValue("hasMenu", "false");
            messages.add(bean);
        } else {
            bean.setValue("hasMenu", "true");
            setMenuData(menu, bean);
            Item[] itemChilds = menu.getChildItems();
            bean.setValue("ChildrenNum", new Integer(itemChilds.length));
            // The item is added before its children, which keeps the list in preorder. Example:
            // root items A and B, where A opens a menu with item A1, give the order root(0), A(1),
            // A1(2), B(1).
            messages.add(bean);
            for (int i = 0; i < itemChilds.length; i ++)
                addItem(itemChilds[i], messages, level + 1);
        }
    }

}
