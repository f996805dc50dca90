/*
 * Opens the single selected tree node in the way its type requires. A folder is selected in the
 * tree, a linked file is opened through DocumentManager, a shortcut's stats URL goes to the
 * browser, and any other node is passed to MoveFilesAction. isApplicable and beforeAction test
 * these cases in the same order, and actionPerformed only delegates to beforeAction.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.browser.Config;

import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.filetree.StatsViewletItem;
import com.lorrodor.shasta.filetree.ViewletInfo;
import com.lorrodor.shasta.filetree.ViewletProperties;
import com.lorrodor.shasta.filetree.TreeNode;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.LinkedList;

/**
 *  opens the single selected item: a folder, a linked file or a shortcut
 */
public class EditCommand extends GuardedCommand
{
	public static EditCommand INSTANCE;
	private static final String key;

	static
	{
		key = fromXorChars("".toCharArray());
		INSTANCE =new EditCommand();
	}

	public EditCommand()
	{
		super(key);
	}

	@Override
	public boolean isApplicable()
	{
		if (!super.isApplicable())
			return false;
		Config objectTree = Config.getInstance();
		LinkedList selected = objectTree.getSelected();
		// Exactly one node must be selected; the type checks then run in the same order as in
		// beforeAction.
		if (selected != null && selected.size() == 1)
		{
			TreeNode selectedNode = (TreeNode) selected.getFirst();
			if (selectedNode.isFolder())
				return true;
			if (isLinkedFile(selectedNode))
				return true;
			if (isShortcut(selectedNode))
				return true;
			// Any other single node is allowed only when MoveFilesAction itself applies.
			return MoveFilesAction.instance.isApplicable();
		}
		return false;
	}

	private boolean isShortcut(TreeNode node)
	{
		if (node instanceof StatsViewletItem)
			return true;
		return false;
	}

	/**
	 * A ViewletInfo qualifies unless it is a ViewletProperties that is not hidden, its file is set
	 * but missing, or the handler DocumentManager finds for the file is not visible; a null file
	 * passes the existence test and is handed to findHandler.
	 */
	protected boolean isLinkedFile(TreeNode node)
	{
		if (!(node instanceof ViewletInfo))
			return false;
		if ((node instanceof ViewletProperties) && !((ViewletProperties)node).isHidden())
			return false;
		File file = ((ViewletInfo)node).getFile();
		if (file != null && !file.exists())
			return false;
		if (!DocumentManager.getInstance().findHandler(file).isVisible())
			return false;
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		beforeAction();
	}

	@Override
	public void beforeAction()
	{
		// Checking applicability again guarantees a one-element selection before getFirst is
		// called.
		if (!isApplicable())
			return;
		Config objectTree = Config.getInstance();
		LinkedList selected = objectTree.getSelected();
		TreeNode selectedNode = (TreeNode) selected.getFirst();
		if (selectedNode.isFolder())
		{
			objectTree.select(selectedNode);
			return;
		}
		if (isLinkedFile(selectedNode))
		{
			File file = ((ViewletInfo)selectedNode).getFile();
			DocumentManager.getInstance().openFile(file);
			return;
		}
		if (isShortcut(selectedNode))
		{
			StatsViewletItem shortcut = (StatsViewletItem)selectedNode;
			String url = shortcut.getStatsUrl();
			BrowserLauncher.getInstance().openUrl(url);
			return;
		}
		if (MoveFilesAction.instance.isApplicable())
		{
			MoveFilesAction.instance.beforeAction();
			return;
		}
	}

	// decodes a string masked with a repeating five-value XOR key
	private static String fromXorChars(char[] chars)
	{
		// Works on the array in place; the mask repeats every five characters, and the result is
		// interned.
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 127;
					break;
				case 1:
					mask = 43;
					break;
				case 2:
					mask = 56;
					break;
				case 3:
					mask = 114;
					break;
				default:
					mask = 73;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
