/*
 * Converts between request URIs of the form "ROOT/a/b", page URIs "a/b" and absolute file paths.
 * getRootDir gives the absolute root without a trailing separator, the form the substring steps in
 * getRequestURI and getPageURI expect as rootDir.
 */
package org.zalvanor.cms.actions;

import java.io.File;

import org.zalvanor.cms.model.CMSTree;

class Utils
{	protected static String getRootDir(CMSTree cmsTree)
	{	String rootDir = cmsTree.getRootDir();
		rootDir = new File(rootDir).getAbsolutePath();
		// Example: "site/" becomes the absolute path ending in "site", without a trailing
		// separator.
		if (rootDir.endsWith(File.separator))
		rootDir=rootDir.substring(0,rootDir.length()-1);
		return rootDir;
	}
	
	protected static String normalizeFileURI(String fileURI)
	{	if (fileURI==null)
			return "";
		else
		{	if (fileURI.startsWith("ROOT"))
				fileURI = fileURI.substring(4);
			if (fileURI.startsWith("/"))
				fileURI = fileURI.substring(1);
			fileURI = fileURI.replace('/',File.separatorChar);
			return fileURI;
		}
	}
	
	protected static String getRequestURI(String rootDir, File file)
	{	try
		{	String filePath = file.getAbsolutePath();
			// Example: rootDir "/site" and file "/site/a/b" give "ROOT/a/b"; the root itself gives
			// "ROOT". A path shorter than rootDir throws and returns "".
			String itemURI = filePath.substring(rootDir.length());
			if (itemURI.startsWith(File.separator))
				itemURI = itemURI.substring(1);
			itemURI = itemURI.replace(File.separatorChar,'/');
			String requestURI = "ROOT/"+itemURI;
			if (requestURI.endsWith("/"))
				requestURI = requestURI.substring(0,requestURI.length()-1);
			return requestURI;
		}
		catch (Exception ex)
		{	return "";
		}
	}
	
	protected static String getPageURI(String rootDir, File file)
	{	try
		{	String filePath = file.getAbsolutePath();
			// Same steps as getRequestURI without the "ROOT/" prefix: "/site/a/b.html" gives
			// "a/b.html".
			String itemURI = filePath.substring(rootDir.length());
			if (itemURI.startsWith(File.separator))
				itemURI = itemURI.substring(1);
			itemURI = itemURI.replace(File.separatorChar,'/');
			if (itemURI.endsWith("/"))
				itemURI = itemURI.substring(0,itemURI.length()-1);
			return itemURI;
		}
		catch (Exception ex)
		{	return "";
		}
	}
}
