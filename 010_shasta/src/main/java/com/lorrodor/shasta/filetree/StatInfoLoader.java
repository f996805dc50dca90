/*
 * Fills a PagesNode. loadData fetches all stat records from the session. reload replaces the
 * node's children with one LinkItem per record, or leaves them empty when the fetch gave null, and
 * then calls the base reload.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.viewletcentral.QViewletStatInfo;

public class StatInfoLoader extends CaptureImporter
{
	private QViewletStatInfo[] statInfos;
	final PagesNode pages;
	
	public StatInfoLoader(PagesNode pagesNode, FolderNode rootNode) {
		super(pagesNode, rootNode);
		this.pages = pagesNode;
	}

	@Override
	public void loadData() throws Exception
	{
			statInfos = getSession().getStatInfos();				
	}

	@Override
	public void reload() {
		pages.children.clear();

		if (statInfos != null) {
			for (int i=0; i < statInfos.length; i++) {
	    	LinkItem file = new LinkItem(statInfos[i]);
	    	pages.children.add(file);
	    	file.setParent(pages);
			}
		}
		
		super.reload();
	}

}
