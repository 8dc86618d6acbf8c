package org.zalvanor.cms.model;

public interface Page extends AttributeContainer, CSSFilesContainer, CMSTreeNode //all pass through
{	String getFileURI();			//not null
	InterfaceTreeElement getAssociatedElement();	//maybe null
	CMSTree getCMSTree();
}
