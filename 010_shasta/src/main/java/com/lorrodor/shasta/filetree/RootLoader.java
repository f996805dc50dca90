/*
 * Fills a root folder. loadData fetches the file records for the root's folder info. reload then
 * clears the children and, if the fetch gave a non-null array, adds a PagesNode first and a
 * FileNode per record after it. An empty array still adds the PagesNode. When the root's source is
 * an OptionSetting, only the PagesNode is added.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.view.OptionSetting;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

public class RootLoader extends CaptureImporter
{
	private QFileInfo[] files;
	final FolderNode rootNode;
	
	public RootLoader(FolderNode rootNode, FolderNode oldRootNode) {
		super(rootNode, oldRootNode);
		this.rootNode = rootNode;
	}

	@Override
	public void loadData() throws Exception
	{
		files = getSession().getFiles(FolderNode.getFolderInfo(rootNode));				
	}

	@Override
	public void reload() {
		rootNode.children.clear();
		
		if (files != null) {
		PagesNode pages = new PagesNode();
		rootNode.children.add(pages);
		pages.setParent((TreeNode)rootNode);
		}
		
		// option settings only show the pages node
		if (files != null && !(rootNode.getSource() instanceof OptionSetting)) {
			for (int i=0; i < files.length; i++) {
		    	FileNode file = new FileNode(files[i]);
		    	rootNode.children.add(file);
		    	file.setParent((TreeNode)rootNode);
			}
		}
		
		super.reload();
	}

}
