/*
 * Site model: named interfaces holding menu trees, pages addressed by page URIs and bound to tree
 * elements through interface URIs, and the root directory holding page files.
 */
package org.zalvanor.cms.model;

public interface CMSTree
{	Interface[] getInterfaces();
	Interface getInterface(String name);
	void addInterface(String name, String description);
	void removeInterface(Interface iface);

	InterfaceTreeElement resolveInterfaceURI(String uri);

	Page[] getPages();
	Page getPage(String pageURI);
	Page[] getAssociatedPages(String iTreeURI);
	Page[] getRelatedPages(String iTreeURI);
	Page[] getDirectoryPages(String pageDirURI, boolean recursive);
	void addPage(String iTreeURI, String pageURI);
	void removePage(Page page);
	void removePages(Page[] pages);

	String getRootDir();
}
