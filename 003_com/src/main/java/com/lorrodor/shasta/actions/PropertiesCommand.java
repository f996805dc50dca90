/*
 * Shows or edits the properties of the single selected node, choosing the editor by node type. A
 * ViewletCatalog gets a modal ContentDialog, and a DbNode has its SettingItem edited and then
 * updated in AppContext. Any other node gets a ViewletInfoDialog. actionPerformed goes through
 * beforeAction.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.browser.Config;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog4.SettingItem;
import com.lorrodor.shasta.dialog4.AppContext;
import com.lorrodor.shasta.browser.ContentDialog;
import com.lorrodor.shasta.browser.ViewletInfoDialog;
import com.lorrodor.shasta.filetree.DbNode;
import com.lorrodor.shasta.filetree.ViewletCatalog;
import com.lorrodor.shasta.filetree.TreeNode;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

/**
 * shows the properties of the single selected item
 */
public class PropertiesCommand extends GuardedCommand
{
	public static PropertiesCommand INSTANCE;
	private static final String key;

	static
	{
		key = fromXorChars("".toCharArray());
		INSTANCE =new PropertiesCommand();
	}

	public PropertiesCommand()
    {
        super(key);
    }

	@Override
	public boolean isApplicable()
	{
		if (!super.isApplicable())
			return false;
		Config controller = Config.getInstance();
		LinkedList selected = controller.getSelected();
		// Enabled only with exactly one selected node and no running task.
		if (selected != null && selected.size() == 1)
			return true;
		return false;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		beforeAction();
	}

	@Override
	public void beforeAction()
	{
		// Only the running-task check from GuardedCommand is repeated here; the one-item selection
		// rule is tested in isApplicable.
		if (!super.isApplicable())
			return;
		Config tree = Config.getInstance();
		LinkedList selected = tree.getSelected();
		TreeNode selectedNode = (TreeNode)selected.getFirst();
		if (selectedNode instanceof ViewletCatalog)
		{
			ContentDialog contentDialog = new ContentDialog(Application.getInstance().getFrame());
			contentDialog.showModal();
			contentDialog.dispose();
			return;
		}
		if (selectedNode instanceof DbNode)
		{
			DbNode eventNode = (DbNode)selectedNode;
			SettingItem viewlet = eventNode.getSource();
			// The entry is updated in AppContext once edit returns.
			viewlet.edit(Application.getInstance().getFrame());
			AppContext.getInstance().updateEntry(viewlet);
			return;
		}
		// Every other node lands here: the dialog is filled from the node, shown modally and
		// disposed once it closes.
		ViewletInfoDialog tmp = new ViewletInfoDialog(Application.getInstance().getFrame(), true);
		tmp.showViewlet(selectedNode);
		tmp.showModal();
		tmp.dispose();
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
					mask = 86;
					break;
				case 1:
					mask = 109;
					break;
				case 2:
					mask = 39;
					break;
				case 3:
					mask = 94;
					break;
				default:
					mask = 110;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
