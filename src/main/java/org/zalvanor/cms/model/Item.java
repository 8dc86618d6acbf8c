/*
 * Menu entry inside a parent menu, with an optional child menu, that can be bound to a page URI.
 */
package org.zalvanor.cms.model;

public interface Item extends CMSTreeNode, InterfaceTreeElement, AttributeContainer
{	Menu getParentMenu();	//not null
	Menu getChildMenu();	//maybe null

	void associate(String pageURI);
	void disassociate();

	void moveItem(boolean up);	//up/down
}
