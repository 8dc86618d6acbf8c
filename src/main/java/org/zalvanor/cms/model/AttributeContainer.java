package org.zalvanor.cms.model;

/**
 * getAttribute may return null, so callers check before removeAttribute.
 */
public interface AttributeContainer
{	Attribute[] getAttributes(); 						//empty list is possible
	Attribute getAttribute(String name);				//pass through

	void addAttribute(String name, String description, String value);	//pass through
	void removeAttribute(Attribute attr);								//pass through
}
