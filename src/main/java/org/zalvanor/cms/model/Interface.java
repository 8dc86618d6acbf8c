package org.zalvanor.cms.model;

/**
 * Each interface has a non-null name and a non-null root menu.
 */
public interface Interface extends CMSTreeNode	//pass through
{	String getName();			//not null
	String getDescription();	//maybe null

	Menu getRootMenu();			//not null
}
