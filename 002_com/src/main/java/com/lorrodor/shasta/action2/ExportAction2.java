/*
 * Swing action that is enabled only when exactly one viewable FileItemNode is selected; running it
 * takes the top-level folder of the model's current item and starts a ShowHistoryTask with the
 * selected item's slide count.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.AppModel;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

public class ExportAction2 extends QueuedAction {
	public static ExportAction2 instance;
	private static final String[] strings;
	
	public ExportAction2() {
		super(strings[1]);
		setShortDescription(QResourceManager.getInstance().getString(strings[0]));
	}

	@Override
	public boolean isApplicable() {
		if (!super.isApplicable())
			return false;
		// A null list or any size other than one disables the action; two selected items, for
		// example, return false.
		LinkedList nodes = AppModel.getInstance().getItems();
		if (nodes == null || nodes.size() != 1)
			return false;
		TreeNode item = (TreeNode)nodes.getFirst();
		if (!item.isViewable()) 
			return false;
		if (!(item instanceof FileItemNode))
			return false;
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();
		beforeAction();
	}

	@Override
	public void beforeAction() {
		// Rechecked so that the cast of the first item below sees a single FileItemNode.
		if (!isApplicable())
			return;
		AppModel model = AppModel.getInstance();
		FileItemNode selected = (FileItemNode)model.getItems().getFirst();
		TreeNode current = model.getCurrentItem();
		if (current instanceof FileItemNode) {
			FolderNode folder = ((FileItemNode)current).findFolder();
			new ShowHistoryTask(this, folder, selected.getSlideCount()).start();
		}
	}

// Decodes the resource keys and creates the shared instance
static {
	String values[] = new String[2];
	String encoded = "";
	int next = -1;
// Pass one (next is -1) falls to default, stores values[0] and sets next to 0; pass two hits case
// 0, stores values[1] and exits the loop.
loop: do {
		int index = next;
		char chars[] = encoded.toCharArray();
		int i = chars.length;
		for (int j = 0; j < i; j++)
		{
			chars[j] ^= (char)(j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 30 : 75 : 99 : 89 : 70);
		}

		String s = (new String(chars)).intern();
		i = i;
		switch(index)
		{
		case 0:
			values[1] = s;
			// Must come before the next line, since the constructor reads both entries.
			strings = values;
			instance = new ExportAction2();
			break loop;

		default:
			values[0] = s;
			encoded = "";
			next = 0;
			continue;
		}
	} while (true);
}
}
