/*
 * A background task that downloads a list of file nodes into a target directory. execute gathers
 * their ids and asks the service for file infos. It then writes each info's data-handler content
 * to a file named after that info and clears the handler. resolveTarget rejects any name whose
 * canonical path leaves the directory. complete refreshes matching selected nodes with the
 * returned infos and fires an item event; it does nothing when the reply is null or the counts
 * differ.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.filetree.FileNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.info.Event;
import com.lorrodor.shasta.info.ItemManager;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;

import javax.activation.DataHandler;
import javax.activation.DataSource;

import org.apache.soap.util.mime.ByteArrayDataSource;

class SaveFilesTask extends Task {
	
	/**
	 * Passed to the service and used as the base directory for every written file.
	 */
	private String targetDir;
	/**
	 * Null until execute runs, and it stays null if the service returns null.
	 */
	private QFileInfo[] files;
	private LinkedList items;
    
	public SaveFilesTask(FolderNode root, LinkedList items, String targetDir) {
        super(title, MoveAction.INSTANCE.getIcon(), root);
        this.items = items;
        this.targetDir = targetDir;
    }
    
    @Override
    public void execute() throws Exception {
        int[] id = null;
        id = new int[items.size()];
	    int ctr = 0;
	    for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
	        // Ids follow list order; an element that is not a FileNode throws ClassCastException.
	        id[ctr++] = ((FileNode) iterator.next()).getFileId();
	   	}
	    files = getService().downloadFiles(id, targetDir);
        if (files != null) {
            OutputStream out = null;
            try {
	            for (ctr = 0; ctr < files.length; ctr++) {
	                QFileInfo fileInfo = files[ctr];
	                DataHandler dataHandler = fileInfo.getDataHandler();
	                DataSource stream = dataHandler.getDataSource();
	                // Buffers the data source's stream into a byte-array source before any output
	                // file is opened.
	                ByteArrayDataSource part = new ByteArrayDataSource(stream.getInputStream(), dataHandler.getContentType());
	                // resolveTarget runs before the file is opened, so a name that escapes
	                // targetDir throws before anything is written.
	                out = new BufferedOutputStream(new FileOutputStream(resolveTarget(targetDir, fileInfo.getName())));
	                part.writeTo(out);
	                out.flush();
	                // Closing and nulling out inside the loop leaves the finally block to close
	                // only a stream left open by an exception mid-write.
	                out.close();
	                out = null;
                    // Drops the handler after its content is written, so the infos kept for
                    // complete hold no data handler.
                    fileInfo.setDataHandler(null);
	            }
            }
            finally {
            	// Flush or close errors here are swallowed, so an exception from the loop is the
            	// one that propagates.
            	if (out != null) {
            		try {
		                out.flush();
		                out.close();
		            }
	                catch (Exception e) {}
                }
            }
        }
    }
    
    /**
     * Canonicalises both paths and requires the target to start with the base plus a separator.
     * For example, dir /data/out with name ../x resolves to /data/x, which fails
     * startsWith("/data/out/") and throws. The trailing separator also stops a sibling such as
     * /data/outer from passing.
     */
    private static File resolveTarget(String dir, String name) throws IOException {
        File target = new File(dir, name);
        String basePath = new File(dir, ".").getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        if (!target.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }
    
    @Override
    public void complete() {
	    LinkedList<FileNode> l = ItemManager.getInstance().getSelectedItems();
	    // Skips all updates and the event when the service returned null or the selection size
	    // differs from the reply.
	    if (files == null || l.size() != files.length) {
	        return;
        }
	    for (int ctr = 0; ctr < files.length; ctr++) {
	        QFileInfo fileInfo = files[ctr];
	        for (FileNode node : l) {
		        // Matches by equals, copies the returned info onto the node, and keeps only the
		        // first match.
		        boolean bool = node.getFileInfo().equals(fileInfo);
	            if (bool)  {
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
		// i and j move in step, so each char is XORed by its position mod 5 and stored at the same
		// index.
		for (int k = s.length(); k > j; j = ++i) {
			char c = s.charAt(j);
			switch(i % 5) {
			case 0: 
				c ^= 0x50;
				break;

			case 1: 
				c ^= 0x55;
				break;

			case 2: 
				c ^= 0xa;
				break;

			case 3: 
				c ^= 0x22;
				break;

			default: 
				c ^= 0x61;
				break;
			}
			ac[j] = c;
		}
		title = (new String(ac)).intern();
	}
}
