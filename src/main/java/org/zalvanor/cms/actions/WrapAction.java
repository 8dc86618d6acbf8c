/*
 * Regenerates pages by writing TextProcessingUtils.wrap(page) back into each page's file. With no
 * type or uri it wraps all pages and forwards to SUCCESS. Type "page" wraps the page named by
 * "pageuri" and forwards to BROWSER. Type "treeEl" wraps the pages related to the tree element at
 * "uri" and forwards to ITEMS. Any other type, or any exception (stored under "exception"),
 * forwards to FAIL.
 */
package org.zalvanor.cms.actions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.zalvanor.cms.model.CMSTree;
import org.zalvanor.cms.model.FileUtils;
import org.zalvanor.cms.model.Page;
import org.zalvanor.cms.model.weaver.TextProcessingUtils;

public class WrapAction extends CMSAction
{	public ActionForward execute(
    			ActionMapping mapping,
      			ActionForm form,
       			HttpServletRequest request,
      			HttpServletResponse response)
      		throws Exception
	{
		try
		{	//CMS STRUCTURE
			CMSTree cmsTree = getCMSTree();

			//REQUEST
			String type = request.getParameter("type");
			String uri = request.getParameter("uri");
			String pageuri = request.getParameter("pageuri");

			//UPDATE
			if ( type==null || uri==null )
			{	//no type or uri given, wrap all pages
				Page[] pages = cmsTree.getPages();
				for (int i=0; i<pages.length; i++)
					wrap(pages[i]);
				return mapping.findForward("SUCCESS");
			}
			else
			if (type.equals("page"))
			{	//wrap the given page
				wrap( cmsTree.getPage(pageuri) );
				return mapping.findForward("BROWSER");
			}
			else
			if (type.equals("treeEl"))
			{	//wrap related pages
				Page[] pages = cmsTree.getRelatedPages(uri);

				// The count goes to standard error, each wrapped file URI to standard output.
				System.err.println("# of related pages:"+pages.length);

				for (int i=0;i<pages.length;i++)
				{	wrap(pages[i]);
					System.out.println("wrapping page:"+pages[i].getFileURI());
				}

				return mapping.findForward("ITEMS");
			}

			return mapping.findForward("FAIL");
		}
		catch (Exception ex)
		{	request.setAttribute("exception",ex);
			return mapping.findForward("FAIL");
		}
	}

	/**************************************************
		Вспомогательные методы
	***************************************************/

	private void wrap(Page page) throws Exception
	{	FileUtils.setPageContent(page, TextProcessingUtils.wrap(page));
	}
}
