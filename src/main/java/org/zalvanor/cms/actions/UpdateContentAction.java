/*
 * Saves edited text from the "content" parameter into a menu header or footer, a page file or a
 * file under the site root, chosen by "conttype". It then echoes conttype, uri, part and content
 * in a MappedBean under "record" and forwards to CONTENT. Any exception, including a null conttype
 * or part, is stored under "exception" and forwards to EXCEPTION.
 */
package org.zalvanor.cms.actions;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.zalvanor.cms.model.CMSTree;
import org.zalvanor.cms.model.FileUtils;
import org.zalvanor.cms.model.Menu;
import org.zalvanor.cms.model.Page;
import org.zalvanor.cms.model.weaver.TextProcessingUtils;

public class UpdateContentAction extends CMSAction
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

			//ROOT DIR
			String rootDir = Utils.getRootDir(cmsTree);

			//REQUEST
			String conttype = request.getParameter("conttype");
			String uri = request.getParameter("uri");
			String content = request.getParameter("content");

			String part = request.getParameter("part");

			//UPDATE
			if (conttype.equals("menu"))
			{	Menu menu = (Menu)cmsTree.resolveInterfaceURI(uri);
				// A part other than header or footer changes nothing.
				if (part.equals("header"))
					menu.setHeader(content);
				if (part.equals("footer"))
					menu.setFooter(content);
			}
			if (conttype.equals("page"))
			{	Page page = cmsTree.getPage(uri);
				// The raw text is saved first; the second write overwrites the file with what
				// TextProcessingUtils.wrap returns for the page.
				FileUtils.setPageContent(page, content);
				FileUtils.setPageContent(page, TextProcessingUtils.wrap(page));
			}
			if (conttype.equals("file"))
			{	String filePath = rootDir+File.separator+Utils.normalizeFileURI(uri);
				// Paths such as "ROOT/../x" resolve outside the root and are refused here before
				// any write.
				if (!isInsideDir(rootDir, filePath))
					throw new IllegalArgumentException("File is outside the root directory: "+uri);
				FileUtils.setFileContent(
				filePath,
				content);
			}

			//FORWARD
			MappedBean record = new MappedBean();
			record.setValue("conttype",conttype);
			record.setValue("uri",uri);
			// part is only recorded when the request sent it.
			if (part!=null)
				record.setValue("part",part);
			record.setValue("content",content);
			request.setAttribute("record",record);
			return mapping.findForward("CONTENT");
		}
		catch (Exception ex)
		{	request.setAttribute("exception",ex);
			return mapping.findForward("EXCEPTION");
		}
	}

	/**
	 * Both paths are made canonical, which resolves "..". Appending the separator keeps a root
	 * "/site" from accepting "/site2/x"; the root directory itself is not counted as inside.
	 */
	private static boolean isInsideDir(String dir, String filePath) throws java.io.IOException
	{	String dirPath = new File(dir).getCanonicalPath();
		if (!dirPath.endsWith(File.separator))
			dirPath = dirPath + File.separator;
		return new File(filePath).getCanonicalPath().startsWith(dirPath);
	}
}
