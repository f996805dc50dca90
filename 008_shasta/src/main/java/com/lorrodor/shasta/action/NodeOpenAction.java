/*
 * A menu action that is enabled only when the application model holds exactly one selected item
 * and that item is a viewable FileNode2. When triggered it logs the run and then goes through
 * beforeAction, which checks that condition again. If the model's current item is also a
 * FileNode2, it starts a NodeShowHistoryTask with that item's repository node and the selected
 * file's slide count. The label and tooltip come from the two static strings, and the tooltip is
 * looked up through QResourceManager.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.explorer.FileNode2;
import com.lorrodor.shasta.explorer.RepositoryNode;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

/**
 * Starts a {@link NodeShowHistoryTask} for the single selected openable file.
 */
@SuppressWarnings("unchecked")
public class NodeOpenAction extends ConditionalAction
{
	/**
	 * Both entries pass through decode once, at class load; texts[0] becomes the action name and
	 * texts[1] is used as a resource key.
	 */
	private static final String[] texts = { decode(""), decode("") };

	public static NodeOpenAction instance = new NodeOpenAction();

	public NodeOpenAction()
	{
		super(texts[0]);
		setShortDescription(QResourceManager.getInstance().getString(texts[1]));
	}

	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			// The key repeats every five characters, so position 7 takes the case-2 key because 7
			// % 5 is 2; running the same cycle over the result restores the input.
			switch (i % 5)
			{
				case 0:
					key = 3;
					break;
				case 1:
					key = 2;
					break;
				case 2:
					key = 109;
					break;
				case 3:
					key = 118;
					break;
				default:
					key = 24;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public boolean isApplicable()
	{
		if (!super.isApplicable())
		{
			return false;
		}

		AppModel docManager = AppModel.getInstance();

		LinkedList items = docManager.getItems();
		if (items == null || items.size() != 1)
		{
			return false;
		}

		TreeNode item = (TreeNode)items.getFirst();
		if (!item.isViewable() || !(item instanceof FileNode2))
		{
			return false;
		}

		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		logExecution();

		beforeAction();
	}

	@Override
	public void beforeAction()
	{
		// Checked again here because beforeAction is public and can be called on its own; it also
		// guards the casts below, which assume exactly one FileNode2 item.
		if (!isApplicable())
		{
			return;
		}

		AppModel docManager = AppModel.getInstance();
		FileNode2 file = (FileNode2)docManager.getItems().getFirst();
		TreeNode parent = docManager.getCurrentItem();
		// The repository comes from the model's current item, not from the selected file; when the
		// current item is not a FileNode2, nothing is started.
		if (parent instanceof FileNode2)
		{
			RepositoryNode enclosingNode = ((FileNode2)parent).getRepositoryNode();
			NodeShowHistoryTask view = new NodeShowHistoryTask(this, enclosingNode, file.getSlideCount());
			view.start();
		}
	}
}
