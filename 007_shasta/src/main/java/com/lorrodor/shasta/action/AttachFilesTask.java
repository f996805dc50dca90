/*
 * Uploads the selected file nodes to a target directory as a background transfer task. doWork
 * reads each node's file into a data source typed by the default file type map and attaches it to
 * that node's QFileInfo. It then sends the whole batch through the viewlet's updateFiles and
 * passes each local file to FileOps.replaceFile. onSuccess puts the returned infos back onto the
 * matching selected nodes and fires a change event. LoggerFactory.stopFlag is read once at the
 * start of each method, and a nonzero value ends each loop after its first item.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.ui.FileOps;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.ui.Navigator;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.LinkedList;

import javax.activation.DataHandler;
import javax.activation.FileTypeMap;

import org.apache.soap.util.mime.ByteArrayDataSource;

class AttachFilesTask extends TransferTask {
	private LinkedList items;
	private String targetDir;
	/**
	 * Written by doWork and read by onSuccess, so onSuccess relies on doWork having run; it is
	 * sized to the item count.
	 */
	private QFileInfo[] infos;
	private static final String name;
	static {
            // XOR-decode the task name
            char[] c = "".toCharArray();
            for (int j = 0; j < c.length; j++) {
                switch (j % 5) {
                        case 0:
                                c[j] ^= 0x01;
                                break;
                        case 1:
                                c[j] ^= 0x42;
                                break;
                        case 2:
                                c[j] ^= 0x15;
                                break;
                        case 3:
                                c[j] ^= 0x79;
                                break;
                        default:
                                c[j] ^= 0x3D;
                                break;
                }
            }
            name = new String(c).intern();
        }
	/**
	 * items must contain only FileItemNode objects, because both loops in doWork cast every
	 * element.
	 */
	public AttachFilesTask(
			FolderNode colnode,
			LinkedList items,
			String targetDir) {
		super (name,
				SyncAction.instance.getName4(),
				colnode
			);
		this.items = items;
		this.targetDir = targetDir;
	}
	@Override
	public void doWork() throws Exception {
		int failMode = LoggerFactory.stopFlag;
		infos = new QFileInfo[items.size()];
		int index = 0;
		boolean interrupted = false;
		for (Iterator i = items.iterator(); i.hasNext(); ) {
			FileItemNode node = (FileItemNode)i.next();
			QFileInfo info = node.getFileInfo();
			File file = node.getFile();
			FileInputStream fin = new FileInputStream(file);
			String mt = FileTypeMap.getDefaultFileTypeMap().getContentType(file);
			ByteArrayDataSource ds = new ByteArrayDataSource(fin, mt);
			javax.activation.DataHandler dh = new DataHandler(ds);
			info.setDataHandler(dh);
			fin.close();
			infos[index] = info;
			index++;
			// With the stop flag set, only the first file is prepared and the batch is never sent
			// to updateFiles.
			if (failMode != 0) {
				interrupted = true;
				break;
			}
		}
		if (!interrupted) {
			// infos is replaced by the viewlet's returned array, and onSuccess matches those
			// entries against the node infos with equals.
			infos = getViewlet().updateFiles(infos, targetDir);
		}
		for (Iterator i = items.iterator(); i.hasNext(); ) {
			FileItemNode file = (FileItemNode)i.next();
			FileOps.replaceFile(file.getFile());
			if (failMode != 0) return;
		}
	}
	@Override
	public void onSuccess() {
		int failMode = LoggerFactory.stopFlag;
		LinkedList selection = Navigator.getInstance().getSelection();
		// A selection whose size differs from the result count is treated as changed, so no node
		// is updated and no event is fired.
		if (selection.size() != infos.length) return;
		for (int i = 0; i < infos.length; i++) {
			QFileInfo info = infos[i];
			if (failMode != 0) return;
			for (Iterator j = selection.iterator(); j.hasNext(); ) {
				FileItemNode fileNode = (FileItemNode)j.next();
				QFileInfo nodeData = fileNode.getFileInfo();
				// equals picks out the node, and the returned info then replaces that node's own
				// instance before the inner loop moves to the next info.
				if (nodeData.equals(info)) {
					fileNode.setFileInfo(info);
					if (failMode != 0) return;
					break;
				}
				if (failMode != 0) return;
			}
		}
		// DeleteFilesTask and SaveFilesTask fire the same event code 5 after updating node infos.
		Navigator.getInstance().fireEvent(new ChangeEvent2(this, 5, selection));
	}
}
