package org.zalvanor.cms.model;

/**
 * Name and value are never null; only the description may be.
 */
public interface Attribute
{	CMSTreeNode getHost(); 						//container

	String getName();							//not null
	String getValue();							//not null
	String getDescription();					//maybe null

	void setDescription(String description);	//may be null
	void setValue(String value);
}
