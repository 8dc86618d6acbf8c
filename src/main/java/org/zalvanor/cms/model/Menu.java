package org.zalvanor.cms.model;

/**
 * Header and footer hold the attribute tags read by UpdateAttributesAction; a null parent item
 * marks the root menu.
 */
public interface Menu extends CMSTreeNode, InterfaceTreeElement, AttributeContainer, CSSFilesContainer
{	String getHeader();	//maybe null but "" by default
	String getFooter();	//maybe null but "" by default
	void setHeader(String header);	//may be null
	void setFooter(String footer);	//may be null

	Item getParentItem();					//maybe null - when it's root menu
	Item[] getChildItems();					//returns empty when no items
	Item getChildItem(String name);			//pass through
	void addItem(String name);					//pass through
	void removeItem(Item item);				//pass through
}
