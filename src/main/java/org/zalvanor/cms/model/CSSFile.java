package org.zalvanor.cms.model;

///////////////////////////////////////////////////////////
//	Series of interfaces for menu / item / page-specific
// 	external cascading stylesheet files association.
///////////////////////////////////////////////////////////

public interface CSSFile
{	CMSTreeNode getHost(); 	//container
	/**
	 * The URL also serves as the lookup key in CSSFilesContainer.
	 */
	String getURL();
}
