/*
 * Asks the user for text and then starts an AddFilesTask on a copy of the model's open items.
 * isApplicable requires every open item to be a FileNode2 that is viewable and hidden and has an
 * existing file. beforeAction checks the files again against FileOps.isCurrentFile and for
 * existence, and only then shows a modal text dialog. If the user confirms, the task gets the
 * current item's repository node, the list copy and the entered text.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.browser.FileOps;
import com.lorrodor.shasta.browser.TextAreaDialog;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.explorer.FileNode2;
import com.lorrodor.shasta.explorer.RepositoryNode;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

//------------------------------------------------------
// Run an add-files task on the open file nodes.

public class ExportAction
extends ConditionalAction
{
	public static ExportAction instance;

	/**
	 * Created on first use in beforeAction and kept afterwards, so later runs reuse the same
	 * dialog.
	 */
	private TextAreaDialog exportDialog;

	private static final String[] strings;

	static
	{
		strings = new String[] {decode(""), decode(""), decode(""), decode("")};
		instance = new ExportAction();
	}

	protected ExportAction()
	{
		super(strings[0]);
		setShortDescription(QResourceManager.getInstance().getString(strings[1]));
		setSmallIconFromPath(strings[2]);
		setDisabledIconFromPath(strings[3]);
	}

	@Override
	public boolean isApplicable()
	{
		int level = ConditionalAction.level;

		if(!super.isApplicable())
			return false;

		// Every open item must be a file node with an existing local file.

		LinkedList l = AppModel.getInstance().getItems();

		// A null or empty list disables the action, so at least one open item is needed.
		if(l == null || l.size() <= 0)
			return false;

		Iterator it = l.iterator();

		while(it.hasNext())
		{
			TreeNode doc = (TreeNode)it.next();
			boolean isFile = doc instanceof FileNode2;

			if(level != 0)
				return isFile;

			if(!isFile)
				return false;

			FileNode2 fn = (FileNode2)doc;

			// All four conditions must hold. getFile is tested for null before exists is called on
			// it.
			if(!(fn.isViewable()		// It's a file
				&& fn.isHidden()
				&& fn.getFile() != null
				&& fn.getFile().exists()))
			{
				return false;
			}
			if(level != 0)
				break;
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
		int level = ConditionalAction.level;

		// actionPerformed calls beforeAction without checking, so applicability is tested again
		// here.
		if(!isApplicable())
			return;

		AppModel docs = AppModel.getInstance();
		LinkedList l = docs.getItems();

		if(l == null || l.isEmpty())
			return;

		Iterator it = l.iterator();
		boolean result;

		// Check whether any of the files are locked or missing.

		while(true)
		{
			if(it.hasNext())
			{
				FileNode2 fn = (FileNode2)it.next();
				File f = fn.getFile();

				// A file for which isCurrentFile is true stops the export with a copy error, and a
				// missing file stops it with a delete error. Only when the iterator runs out does
				// control fall through to the dialog.
				result = FileOps.isCurrentFile(f);
				if(level != 0)
					break;

				if(result)
				{
					FileOps.showCopyError(fn.getFile());
					return;
				}
				if(!f.exists())
				{
					FileOps.showDeleteError(f);
					return;
				}
				if(level == 0)
					continue;
			}

			// Reached only after every file has passed both checks.
			if(exportDialog == null)
				exportDialog = new TextAreaDialog(AppConfig.getInstance().getFrame(), true);

			// A false result, meaning the dialog was not confirmed, ends the action at the check
			// below.
			result = exportDialog.showModal();
			break;
		}

		if(!result)
			return;

		// OK - do it!

		TreeNode selected = docs.getCurrentItem();

		// The repository comes from the current item, not from the list. If the current item is
		// not a FileNode2, no task starts.
		if(selected instanceof FileNode2)
		{
			RepositoryNode repoNode = ((FileNode2)selected).getRepositoryNode();

			// LinkedList.clone gives a shallow copy, so the task's list does not follow later
			// changes to the model's list.
			new AddFilesTask(repoNode, (LinkedList)l.clone(), exportDialog.getText()).start();
		}
	}

	// Decodes an XOR-masked string.

	private static String decode(String s)
	{
		// The key cycles through five values by index modulo 5. For example, index 4 uses 87.
		char[] chars = s.toCharArray();

		for(int i = 0; i < chars.length; i++)
		{
			int key;

			switch(i % 5)
			{
				case 0:
					key = 125;
					break;
				case 1:
					key = 75;
					break;
				case 2:
					key = 18;
					break;
				case 3:
					key = 83;
					break;
				default:
					key = 87;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
