package com.lorrodor.shasta.browse;

import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.ui4.SelectionManager;

import java.util.LinkedList;

/**
 * This task will handle selection of a file item in the library
 *
 */
class FileItemTask implements Runnable {
	private FileItem item;	
	
	/** Constructs the task and initializes with the associated file item.
	 * 
	 * @param fileEntry	The file item associated with this task.
	 */
	public FileItemTask(FileItem fileEntry) {
		
		item = fileEntry;	
	}

	
	/**
	 * Send the file item selected to the selection manager for distribution
	 */
	public void run() {
		LinkedList list = new LinkedList();
		list.add(item);
		ChangeEvent2 ev = new ChangeEvent2(this, 
				5, list);
		SelectionManager.getInstance().fireEvent(ev);		
	}


}
