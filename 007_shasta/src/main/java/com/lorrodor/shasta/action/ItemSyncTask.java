/*
 * Removes a mixed selection of tree items in one background task. doWork splits items into
 * FileItemNode and StatsViewletItem lists and builds id arrays from getSlideCount and getId. It
 * then sends the file ids to purgeFiles and the viewlet ids to deleteFiles. onSuccess detaches
 * every item from its parent and fires a change event with code 4 carrying those items. Items of
 * any other TreeNode type get no id in doWork but are still detached in onSuccess. A nonzero
 * stopFlag, read once per method, ends each loop after its first element.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.ui.Navigator;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.filetree.StatsViewletItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class ItemSyncTask extends TransferTask {
	private LinkedList items;
	private static final String name;
	static {
            // XOR-decode the task name
            char[] c = "".toCharArray();
            for (int j = 0; j < c.length; j++) {
                switch (j % 5) {
                        case 0:
                                c[j] ^= 0x77;
                                break;
                        case 1:
                                c[j] ^= 0x6F;
                                break;
                        case 2:
                                c[j] ^= 0x38;
                                break;
                        case 3:
                                c[j] ^= 0x3C;
                                break;
                        default:
                                c[j] ^= 0x38;
                                break;
                }
            }
            name = new String(c).intern();
        }
	public ItemSyncTask(FolderNode colnode, LinkedList items) {
		super (name,
				ItemAction.INSTANCE.getSmallIcon(),
				colnode
			);
		this.items = items;
	}
	@Override
	public void doWork() throws Exception {
		int failMode = LoggerFactory.stopFlag;
		List fileNodes = new ArrayList(items.size());
		List viewletNodes = new ArrayList(items.size());
		int fileCount = -1;
		for (Iterator i = items.iterator(); i.hasNext(); ) {
			TreeNode item = (TreeNode)i.next();
			if (failMode != 0) {
				// only the first item sizes the file id array
				fileCount = item instanceof FileItemNode ? 1 : 0;
				break;
			}
			// Sorting keeps the input order within each list, so each id array follows the order
			// of its nodes.
			if (item instanceof FileItemNode) {
				fileNodes.add((FileItemNode)item);
			}
			else if (item instanceof StatsViewletItem) {
				viewletNodes.add((StatsViewletItem)item);
			}
		}
		// Normally the file array matches the number of FileItemNodes; two files and one viewlet
		// item, for example, give arrays of length 2 and 1.
		if (fileCount < 0) {
			fileCount = fileNodes.size();
		}
		int[] files = new int[fileCount];
		int[] viewlets = new int[viewletNodes.size()];
		int index = 0;
		for (Iterator i = fileNodes.iterator(); i.hasNext(); ) {
			FileItemNode fileNode = (FileItemNode)i.next();
			int id = fileNode.getSlideCount();
			files[index] = id;
			index++;
			if (failMode != 0) break;
		}
		index = 0;
		for (Iterator i = viewletNodes.iterator(); i.hasNext(); ) {
			StatsViewletItem viewletNode = (StatsViewletItem)i.next();
			int id = viewletNode.getId();
			viewlets[index] = id;
			index++;
			if (failMode != 0) break;
		}
		// Each remote call is made only when its array is non-empty, so a selection of viewlet
		// items alone never calls purgeFiles.
		if (files.length > 0) {
			getViewlet().purgeFiles(files);
		}
		if (viewlets.length > 0) {
			getViewlet().deleteFiles(viewlets);
		}
	}
	@Override
	public void onSuccess() {
		int failMode = LoggerFactory.stopFlag;
		for (Iterator i = items.iterator(); i.hasNext(); ) {
			TreeNode item = (TreeNode)i.next();
			// Detaching happens here rather than in doWork, so the tree stays unchanged until
			// onSuccess runs; every item must have a parent.
			item.getParent().removeChild(item);
			if (failMode != 0) return;
		}
		Navigator.getInstance().fireEvent(new ChangeEvent2(this, 4, items));
	}
}
