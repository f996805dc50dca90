/*
 * A background task that deletes a list of file nodes. execute first removes each node's local
 * file where one exists, then sends every file id to the service in one call and keeps the
 * returned file infos. complete copies those infos onto matching nodes of the current selection
 * and fires an item event. complete reads the array that execute sets, so it expects execute to
 * have finished first.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.filetree.FileNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.info.Event;
import com.lorrodor.shasta.info.FileUtils;
import com.lorrodor.shasta.info.ItemManager;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.util.Iterator;
import java.util.LinkedList;

class DeleteFilesTask extends Task {
	
	/**
	 * Raw list whose elements are cast to FileNode, so any other element type throws
	 * ClassCastException in execute.
	 */
	private LinkedList items;
	/**
	 * Set by execute from the service reply.
	 */
	private QFileInfo files[];
    
	public DeleteFilesTask(FolderNode root, LinkedList items) {
        // title is set by the static initialiser, which finishes before any instance is
        // constructed.
        super(title, DeleteSelectedAction.instance.getIcon(), root);
        this.items = items;
    }
    
	@Override
	public void execute() throws Exception {
        //
        // First delete items on local file system that exist locally
        //
	    int ctr = 0;
	    for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
	        FileNode fileNode = (FileNode) iterator.next();
	        // Only existing local files are passed to FileUtils.delete.
	        if (fileNode.getLocalFile().exists()) {
	            FileUtils.delete(fileNode.getLocalFile());
            }
        }
        //
        // Then pass the ids of all items to the service
        //
        int ids[] = new int[items.size()];
        // Ids follow the list's iteration order, one slot per item.
        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            ids[ctr++] = ((FileNode) iterator.next()).getFileId();
        }
        // The local deletes above happen first, so if this call throws, the removed local files
        // stay removed.
        files = getService().deleteFiles(ids);
    }

	@Override
	public void complete() {
	    LinkedList<FileNode> l = ItemManager.getInstance().getSelectedItems();
	    // The selection must match the reply in size; for example, three selected nodes against
	    // two returned infos skips all updates and the event.
	    if (l.size() != files.length) {
            return;
        }
	    for (int ctr = 0; ctr < files.length; ctr++) {
	        QFileInfo fileInfo = files[ctr];
	        for (FileNode node : l) {
		        // Matches by QFileInfo.equals, replaces the node's info with the returned
		        // instance, and stops at the first match.
		        boolean bool = node.getFileInfo().equals(fileInfo);
	            if (bool) {
                    node.setFileInfo(fileInfo);
                    break;
                }

	        }
		}

	    // Fired with code 5 and the whole selection list.
	    ItemManager.getInstance().fireEvent(new Event(this, 5, l));
    }

	private static final String title;
	// Decodes the task title
	static {
		String s = "";
		char ac[] = new char[s.length()];
		int i = 0;
		int j = 0;
		// i and j advance together, so each decoded char lands at its source index in ac.
		for (int k = s.length(); k > j; j = ++i) {
			char c = s.charAt(j);
			switch(i % 5) {
			case 0: 
				c ^= 0x15;
				break;

			case 1: 
				c ^= 0x62;
				break;

			case 2: 
				c ^= 0x41;
				break;

			case 3: 
				c ^= 0x52;
				break;

			default: 
				c ^= 0x56;
				break;
			}
			ac[j] = c;
		}
		title = (new String(ac)).intern();
	}
}
