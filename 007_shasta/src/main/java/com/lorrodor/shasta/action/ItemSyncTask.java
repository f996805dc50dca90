package com.lorrodor.shasta.action;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.ui.Navigator;
import com.lorrodor.shasta.info.item.CollectionNode;
import com.lorrodor.shasta.info.item.FileNode;
import com.lorrodor.shasta.info.item.TreeItem;
import com.lorrodor.shasta.info.item.ViewletStatsNode;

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
	public ItemSyncTask(CollectionNode colnode, LinkedList items) {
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
			TreeItem item = (TreeItem)i.next();
			if (failMode != 0) {
				// only the first item sizes the file id array
				fileCount = item instanceof FileNode ? 1 : 0;
				break;
			}
			if (item instanceof FileNode) {
				fileNodes.add((FileNode)item);
			}
			else if (item instanceof ViewletStatsNode) {
				viewletNodes.add((ViewletStatsNode)item);
			}
		}
		if (fileCount < 0) {
			fileCount = fileNodes.size();
		}
		int[] files = new int[fileCount];
		int[] viewlets = new int[viewletNodes.size()];
		int index = 0;
		for (Iterator i = fileNodes.iterator(); i.hasNext(); ) {
			FileNode fileNode = (FileNode)i.next();
			int id = fileNode.getWidth2();
			files[index] = id;
			index++;
			if (failMode != 0) break;
		}
		index = 0;
		for (Iterator i = viewletNodes.iterator(); i.hasNext(); ) {
			ViewletStatsNode viewletNode = (ViewletStatsNode)i.next();
			int id = viewletNode.getViewletId();
			viewlets[index] = id;
			index++;
			if (failMode != 0) break;
		}
		if (files.length > 0) {
			getViewlet().removeFiles(files);
		}
		if (viewlets.length > 0) {
			getViewlet().removeViewlets(viewlets);
		}
	}
	@Override
	public void onSuccess() {
		int failMode = LoggerFactory.stopFlag;
		for (Iterator i = items.iterator(); i.hasNext(); ) {
			TreeItem item = (TreeItem)i.next();
			item.getParentItem().removeChild(item);
			if (failMode != 0) return;
		}
		Navigator.getInstance().fireEvent(new ChangeEvent2(this, 4, items));
	}
}
