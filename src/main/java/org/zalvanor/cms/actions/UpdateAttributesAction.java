/*
 * Handles a request that rewrites the stored attributes of one menu, item or page. It collects the
 * header and footer text of the templates that apply to the target and asks TextProcessingUtils
 * for the attribute tags of the matching kind declared there. Each declared name is then reset
 * from the request parameter "attr_<name>". A missing or unknown "conttype" or an unresolvable
 * "uri" raises an exception, which is stored under "exception" before forwarding to FAIL.
 */
package org.zalvanor.cms.actions;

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

public class UpdateAttributesAction extends CMSAction
{	public ActionForward execute(
    			ActionMapping mapping,
      			ActionForm form,
       			HttpServletRequest request,
      			HttpServletResponse response)
      		throws Exception
	{
		try
		{	//REQUEST
			String conttype = request.getParameter("conttype");
			String uri = request.getParameter("uri");

			//CMS STRUCTURE
			CMSTree cmsTree = getCMSTree();

			//HOST CONTENT
			String content="";
			// If conttype is none of menu, item or page, these stay null and content stays empty.
			String attrTagName=null;
			AttributeContainer attrCont=null;
			if (conttype.equals("menu"))
			{	Menu menu = (Menu)cmsTree.resolveInterfaceURI(uri);
				// A menu's attributes are declared in the menu's own header and footer.
				content = menu.getHeader()+menu.getFooter();
				attrTagName = "cms:menuattribute";
				attrCont = menu;
			}
			if (conttype.equals("item"))
			{	Item item = (Item)cmsTree.resolveInterfaceURI(uri);
				attrTagName = "cms:itemattribute";
				Menu parentMenu = item.getParentMenu();
				// Item attributes are declared in the templates of the menu that holds the item,
				// not in the item itself.
				content = parentMenu.getHeader()+parentMenu.getFooter();
				attrCont = item;
			}
			if (conttype.equals("page"))
			{	Page page = cmsTree.getPage(uri);
				attrTagName = "cms:pageattribute";
				InterfaceTreeElement element = page.getAssociatedElement();
				Menu initMenu = null;
				// For a page, the associated menu or the item's parent menu is the start, and the
				// walk climbs through parent items until the root menu, whose parent item is null.
				// A page bound to nothing has no templates to search.
				if (element instanceof Menu)
					initMenu = (Menu)element;
				else if (element != null)
					initMenu = ((Item)element).getParentMenu();
				// Example: a page bound to an item of submenu S, whose parent item sits in root
				// menu R, yields S.header+S.footer+R.header+R.footer.
				Menu	curMenu = initMenu;
				StringBuffer buf = new StringBuffer();
				while (curMenu != null)
				{	buf.append(curMenu.getHeader());
					buf.append(curMenu.getFooter());
					//cursor
					if (curMenu.getParentItem()!=null)
						curMenu = curMenu.getParentItem().getParentMenu();
					else
						curMenu = null;
				}
				content = buf.toString();
				attrCont = page;
			}

			AttributeTag[] attributeTags =
			TextProcessingUtils.getAttributes(content,attrTagName);

			// Only names found as tags are touched; stored attributes with other names are left as
			// they are.
			for (int i=0;i<attributeTags.length;i++)
			{	String attrName = attributeTags[i].getName();

				//hack: удаление атрибута и ноого добавление
				Attribute oldAttrObj = attrCont.getAttribute(attrName);
				// Each declared name is removed first, so a name with no "attr_<name>" parameter
				// ends up absent rather than keeping its old value.
				if (oldAttrObj!=null)
					attrCont.removeAttribute(oldAttrObj);

				// The description is passed as null, so any earlier description is lost on every
				// update.
				String newAttrValue = request.getParameter("attr_"+attrName);
				//пропускаем вновь неуказанные (не задаем null)
				if (newAttrValue!=null)
					attrCont.addAttribute(attrName,null,newAttrValue);
			}

			return mapping.findForward("SUCCESS");
		}
		catch (Exception ex)
		{	request.setAttribute("exception",ex);
			return mapping.findForward("FAIL");
		}
	}
}
