/*
 * Reads and writes text files in the Cp1251 charset and maps pages to absolute files under their
 * tree's root directory. getPageContent reads a page while skipping generated blocks;
 * setPageContent writes through setFileContent. Read errors return "" and write errors are
 * rethrown as RuntimeException.
 */
package org.zalvanor.cms.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtils
{

	/**
	 * Lines are rejoined with "\n" whatever the original line endings; a missing or unreadable
	 * file returns "", the same as an empty file.
	 */
	public static String getFileContent(String absoluteFilePath)
	{	try
		{	StringBuffer content = new StringBuffer();
			File f = new File(absoluteFilePath);
			BufferedReader br = new BufferedReader( new InputStreamReader( new FileInputStream( f ), "Cp1251" ) );
			try
			{	for (String line; (line=br.readLine()) != null;)
				{	content=content.append(line).append("\n");
				}
			}
			finally
			{	br.close();
			}


			// Example: a file "a\r\nb" is buffered as "a\nb\n" and returned as "a\nb".
			int length = content.length();
			if (length>0)
				content = new StringBuffer(content.substring(0,length-1));	//drop the trailing line break
			return content.toString();
		} catch(Exception ex)
		{	return "";
		}
	}

	public static String getPageContent(Page page)
	{	try
		{	StringBuffer content = new StringBuffer();
			String absoluteFilePath = getAbsoluteFilePath(page);
			File f = new File(absoluteFilePath);
			BufferedReader br = new BufferedReader( new InputStreamReader( new FileInputStream( f ), "Cp1251" ) );
			try
			{	boolean includeInOutput = true;
				// Marker lines are dropped. Example: lines x, Start, g, "<!-- HEADER -->", End, y
				// give "x\n<!-- HEADER -->\ny".
				for (String line; (line=br.readLine()) != null;)
				{	if (line.indexOf("<!-- Generated Start -->")>=0)
						includeInOutput=false;
					else
					if (line.indexOf("<!-- Generated End -->")>=0)
						includeInOutput=true;
					else
						//inside a generated block only the header/footer markers are kept
						if (includeInOutput
							|| line.indexOf("<!-- HEADER -->")>=0
							|| line.indexOf("<!-- FOOTER -->")>=0)
							content=content.append(line).append("\n");
				}
			}
			finally
			{	br.close();
			}


			int length = content.length();
			if (length>0)
				content = new StringBuffer(content.substring(0,length-1));	//drop the trailing line break
			return content.toString();
		} catch(Exception ex)
		{	return "";
		}
	}

	/**
	 * Null content writes an empty file and missing parent directories are created. A failed
	 * write is thrown on to the caller.
	 */
	public static void setFileContent(String absoluteFilePath, String content)
	{	try
		{	if (content==null)
				content = "";
			File f = new File(absoluteFilePath);
			if (!f.exists())
			{	f.getParentFile().mkdirs();
				f.createNewFile();
			}
			// FileOutputStream truncates an existing file, so the content replaces it entirely.
			BufferedWriter bw = new BufferedWriter( new OutputStreamWriter( new FileOutputStream( f ), "Cp1251" ) );
			try
			{	bw.write(content);
			}
			finally
			{	bw.close();
			}

		} catch(Exception ex)
		{	throw new RuntimeException(ex);
		}
	}

	public static String getAbsoluteFilePath(Page page)
	{
		String rootDir = page.getCMSTree().getRootDir();
		// Example: root "site/" and fileURI "a/b.html" give the absolute "site" path plus
		// separator and "a/b.html".
		rootDir = new File(rootDir).getAbsolutePath();
		if (rootDir.endsWith(File.separator))
		rootDir=rootDir.substring(0,rootDir.length()-1);

		String fileURI = page.getFileURI().replace('/',File.separatorChar);
		return rootDir + File.separator + fileURI;
	}

	public static void setPageContent(Page page, String content)
	{	setFileContent( getAbsoluteFilePath(page), content );
	}
}
