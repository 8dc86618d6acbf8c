package org.zalvanor.cms.model;

/**
 * Implemented by Menu and Page; files are looked up by URL.
 */
public interface CSSFilesContainer
{	CSSFile[] getCSSFiles(); 		//maybe empty
	CSSFile getCSSFile(String url);	//pass through (!)

	void addCSSFile(String url);	//pass through
	void removeCSSFile(CSSFile cssFile);	//pass through
}
