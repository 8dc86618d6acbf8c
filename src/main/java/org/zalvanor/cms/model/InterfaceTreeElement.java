package org.zalvanor.cms.model;

/**
 * Implemented by Menu and Item; getParent is null only at a root.
 */
public interface InterfaceTreeElement
{	InterfaceTreeElement getParent();	//maybe null (when it's a root)

	String buildHeader();
	String buildFooter();

	String getName();
	String getInterfaceURI();
}
