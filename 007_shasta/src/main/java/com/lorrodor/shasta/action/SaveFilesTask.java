/*
 * Downloads the selected files into a local directory as a background task. doWork collects each
 * node's getSlideCount id and asks the viewlet's searchFiles for the matching infos with their
 * content. It writes each info's data to a file of that info's name inside targetDir, then clears
 * the info's handler. onSuccess copies those infos onto the matching selected nodes and fires
 * change event 5. LoggerFactory.stopFlag is read once per method and stops each loop after its
 * first item when nonzero. An interrupted id pass leaves infos null, and both the write step and
 * onSuccess check for that.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.ui.Navigator;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.filetree.FileItemNode;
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

class SaveFilesTask extends TransferTask {
	private LinkedList items;
	private String targetDir;
	private QFileInfo[] infos;
	private static final String name;
	static {
            // XOR-decode the task name
            char[] c = "".toCharArray();
            for (int j = 0; j < c.length; j++) {
                switch (j % 5) {
                        case 0:
                                c[j] ^= 0x48;
                                break;
                        case 1:
                                c[j] ^= 0x0E;
                                break;
                        case 2:
                                c[j] ^= 0x08;
                                break;
                        case 3:
                                c[j] ^= 0x17;
                                break;
                        default:
                                c[j] ^= 0x67;
                                break;
                }
            }
            name = new String(c).intern();
        }
	public SaveFilesTask(
			FolderNode colnode,
			LinkedList items,
			String targetDir) {
		super (name,
				CopyAction.instance.getName4(),
				colnode
			);
		this.items = items;
		this.targetDir = targetDir;
	}
	@Override
	public void doWork() throws Exception {
		int failMode = LoggerFactory.stopFlag;
		int[] fileIds = new int[items.size()];
		int index = 0;
		boolean interrupted = false;
		for (Iterator i = items.iterator(); i.hasNext(); ) {
			FileItemNode node = (FileItemNode)i.next();
			int id = node.getSlideCount();
			fileIds[index] = id;
			index++;
			if (failMode != 0) {
				interrupted = true;
				break;
			}
		}
		if (!interrupted) {
			// Skipped on interruption, which leaves infos null so that no file is written.
			infos = getViewlet().searchFiles(fileIds, targetDir);
		}
		if (infos != null) {
			OutputStream out = null;
			try {
				for (int i = 0; i < infos.length; i++) {
					QFileInfo info = infos[i];
					DataHandler dh = info.getDataHandler();
					DataSource ds = dh.getDataSource();
					// The handler's stream and content type feed a ByteArrayDataSource, whose
					// writeTo sends the content to the opened file.
					ByteArrayDataSource bds = new ByteArrayDataSource(ds.getInputStream(), dh.getContentType());
					// Each name returned by the viewlet goes through resolveTarget before a stream
					// is opened, so a rejected name throws IOException before any file is created
					// for it.
					out = new BufferedOutputStream(new FileOutputStream(resolveTarget(targetDir, info.getName())));
					bds.writeTo(out);
					out.flush();
					out.close();
					// Nulling out after a normal close means the finally block only touches a
					// stream left open by an exception.
					out = null;
					// The infos later placed on nodes by onSuccess therefore carry no data
					// handler.
					info.setDataHandler(null);
					if (failMode != 0) return;
				}
			}
			finally {
				// Errors from this cleanup are caught and dropped so they do not replace the
				// exception that left the stream open.
				if (out != null) {
					try {
						out.flush();
						out.close();
						out = null;
					}
					catch (Exception ex) {}
				}
			}
		}
	}
	/**
	 * Resolves fileName under dir and throws IOException unless its canonical path lies inside
	 * dir's canonical path. The separator added to the base stops a sibling with a shared prefix
	 * from passing. With base /data/out/, the name ../outx resolves to /data/outx, which does not
	 * start with /data/out/ and is rejected. The name sub/a.txt resolves to /data/out/sub/a.txt
	 * and is returned.
	 */
	private static File resolveTarget(String dir, String fileName) throws IOException {
		String basePath = new File(dir, ".").getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		File target = new File(dir, fileName);
		if (!target.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid file name: " + fileName);
		}
		return target;
	}
	@Override
	public void onSuccess() {
		int failMode = LoggerFactory.stopFlag;
		LinkedList selection = Navigator.getInstance().getSelection();
		// The null check covers the interrupted case, and a size mismatch means the selection has
		// changed, so nothing is updated.
		if (infos == null || selection.size() != infos.length) return;
		for (int i = 0; i < infos.length; i++) {
			QFileInfo info = infos[i];
			if (failMode != 0) return;
			for (Iterator j = selection.iterator(); j.hasNext(); ) {
				FileItemNode fileNode = (FileItemNode)j.next();
				QFileInfo nodeData = fileNode.getFileInfo();
				if (nodeData.equals(info)) {
					fileNode.setFileInfo(info);
					if (failMode != 0) return;
					break;
				}
				if (failMode != 0) return;
			}
		}
		Navigator.getInstance().fireEvent(new ChangeEvent2(this, 5, selection));
	}
}
