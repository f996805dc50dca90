/*
 * Loads one folder's children in two steps. loadData asks the session for the file records of the
 * folder's QFileInfo. reload then replaces the folder's children with a new FileNode for each
 * record and calls the base reload.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.viewletcentral.QFileInfo;

public class FileInfoLoader extends CaptureImporter
{
	private QFileInfo[] files;
	final FileNode folder;
	
	public FileInfoLoader(FileNode fileNode, FolderNode rootNode) {
		super(fileNode, rootNode);
		this.folder = fileNode;
	}

	@Override
	public void loadData() throws Exception
	{
		QFileInfo folderInfo = folder.getInfo();
		files = getSession().getFiles(folderInfo);				
	}

	@Override
	public void reload() {
		folder.children.clear();
		
		if (files != null) {
			for (int i=0; i < files.length; i++) {
	    	FileNode file = new FileNode(files[i]);
	    	folder.children.add(file);
	    	file.setParent(folder);
			}
		}
		
		super.reload();
	}

}
