/*
 * Exports the model's open file nodes into a folder the user chooses. isApplicable requires every
 * open item to be a viewable FileNode2 that is not published. beforeAction opens a chooser that
 * starts in the document manager's temp directory. For each item whose title already names a file
 * in that folder, it asks whether to overwrite, to skip the item or to cancel everything. It then
 * starts an ExportFilesTask with the current item's repository node, a copy of the remaining items
 * and the folder's absolute path.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.browser.FileChooserDialog;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.explorer.FileNode2;
import com.lorrodor.shasta.explorer.RepositoryNode;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

//------------------------------------------------------
// Run an export-files task on the open files into a chosen folder.

public class ImportAction2
extends ConditionalAction
{
	public static ImportAction2 instance;

	/**
	 * Looked up through the resource manager during class initialization, after the instance has
	 * been built.
	 */
	private static final String dialogTitle;
	/**
	 * Format string that receives the absolute path of the existing destination file as its
	 * argument.
	 */
	private static final String confirmFormat;

	/**
	 * Created on first use and reused; its starting folder is reset before every showing.
	 */
	private FileChooserDialog saveDialog;

	private static final String[] strings;

	static
	{
		// The confirm format and the strings array are decoded before the instance is constructed,
		// because the constructor reads strings.
		confirmFormat = decode(toChars(""));
		strings = new String[] {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
		instance = new ImportAction2();
		dialogTitle = QResourceManager.getInstance().getString(decode(toChars("")));
	}

	protected ImportAction2()
	{
		super(strings[0]);
		setShortDescription(QResourceManager.getInstance().getString(strings[3]));
		setSmallIconFromPath(strings[2]);
		setDisabledIconFromPath(strings[1]);
	}

	@Override
	public boolean isApplicable()
	{
		int level = ConditionalAction.level;

		if(!super.isApplicable())
			return false;

		// Every open item must be a file node that is not checked out.

		LinkedList l = AppModel.getInstance().getItems();

		// A null or empty list disables the action.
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

			// An item passes only when it is viewable and not published.
			if(!(fn.isViewable()
				&& !fn.isPublished()))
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

		if(!isApplicable())
			return;

		AppModel docs = AppModel.getInstance();
		LinkedList l = docs.getItems();

		if(l == null || l.isEmpty())return;

		// Start in the data directory.

		com.lorrodor.shasta.document.DocumentManager dm = com.lorrodor.shasta.document.DocumentManager.getInstance();
		// Calling setFile before each showing makes the chooser start from this directory every
		// time.
		File projDir = dm.getTempDir();

		if(saveDialog == null)
			saveDialog = new FileChooserDialog(AppConfig.getInstance().getFrame(), true);

		saveDialog.setFile(projDir);

		// If the chooser returns false, the action ends without exporting.
		if(!saveDialog.showModal())
			return;

		File exportDir = saveDialog.getFile();
		Iterator it = l.iterator();
		TreeNode target;

		// Check if any of the destination files exist.

		while(true)
		{
			if(it.hasNext())
			{
				target = (FileNode2)it.next();
				if(level != 0)
					break;

				// The destination keeps the item's title as its file name inside the chosen
				// folder.
				File destFile = new File(exportDir, ((FileNode2)target).getTitle());

				if(destFile.exists())
				{
					int n = JOptionPane.showConfirmDialog(AppConfig.getInstance().getFrame(), QResourceManager.getInstance().getFormattedString (confirmFormat, destFile.getAbsolutePath()),
						dialogTitle, JOptionPane.YES_NO_CANCEL_OPTION);

					// Cancel ends the whole export and No drops only this item. Yes, or closing
					// the dialog (which returns CLOSED_OPTION, matching neither test), keeps the
					// item, so its file is overwritten.
					if(n == JOptionPane.CANCEL_OPTION)
						return;

					if(n == JOptionPane.NO_OPTION)
					{
						// Removing through the iterator changes the list returned by getItems
						// before it is cloned, so the task never sees the skipped item.
						it.remove();
					}
				}
				if(level == 0)
					continue;
			}
			// After the loop, the current item rather than any list entry supplies the repository
			// node.
			target = docs.getCurrentItem();
			break;
		}

		// OK - do it!

		if(target instanceof FileNode2)
		{
			RepositoryNode repoNode = ((FileNode2)target).getRepositoryNode();

			// The clone hands the task its own list; the destination is passed as an absolute path
			// string.
			new ExportFilesTask(repoNode, (LinkedList)l.clone(), exportDir.getAbsolutePath()).start();
		}
	}

	// Prepares a masked string for decoding; short strings get an extra mask.

	private static char[] toChars(String s)
	{
		// Only a one-character string gets an extra XOR with 0x3f. That character is then XORed
		// again in decode, with key 125 at index 0.
		char[] chars = s.toCharArray();

		if(chars.length == 1)
			chars[0] ^= 0x3f;

		return chars;
	}

	// Decodes an XOR-masked string.

	private static String decode(char[] chars)
	{
		// Works in place on the array it is given, so the caller's array ends up holding the
		// decoded characters.
		for(int i = 0; i < chars.length; i++)
		{
			int key;

			switch(i % 5)
			{
				case 0:
					key = 125;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 27;
					break;
				case 3:
					key = 87;
					break;
				default:
					key = 63;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
