/*
 * A singleton toolbar command that asks for yes/no confirmation and then purges the selected file
 * items in a background task. The static block first builds the label, tooltip key and icon paths,
 * then creates INSTANCE, then looks up the dialog title and message from the resource manager.
 * isApplicable decides whether the command is enabled. beforeAction runs the same check before it
 * casts each selected node to FileItemNode.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.browser.Config;

import com.lorrodor.shasta.filetree.TreeNode;

import com.lorrodor.shasta.browser.FileUtils;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.resource.QResourceManager;

import com.lorrodor.shasta.app.Application;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

public class DeleteAction extends GuardedCommand
{
	public static DeleteAction INSTANCE;

	private static final String deleteTitle;
	private static final String deleteMessage;

	private static final String[] encodedStrings;

	/**
	 * Order matters here: encodedStrings must be filled before INSTANCE is created, because the
	 * constructor reads it.
	 */
	static
	{
		//--------------------------------------------------------------------------------
		// Decode
		//--------------------------------------------------------------------------------
		encodedStrings = new String[] {decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};
		INSTANCE = new DeleteAction();

		deleteTitle = QResourceManager.getInstance().getString(decode(prepare("")));
		deleteMessage = QResourceManager.getInstance().getString(decode(prepare("")));
	}


	protected DeleteAction()
	{
		// Index 0 is the command name, index 1 a resource key for the tooltip, and indexes 2 and 3
		// the enabled and disabled icon paths.
		super(encodedStrings[ 0]);

		setShortDescription(QResourceManager.getInstance().getString(encodedStrings[ 1]));
		setSmallIconFromPath(encodedStrings[ 2]);
		setDisabledIconFromPath(encodedStrings[ 3]);

	}

	/**
	 * The base checks must pass and the selection must be non-empty. Each inspected node must be a
	 * FileItemNode that is both viewable and hidden, otherwise the result is false.
	 */
	@Override
	public boolean isApplicable()
 	{
		boolean cont = (LoggerFactory.stopFlag != 0);
		if (!super.isApplicable()) {
			return false;
		}

		LinkedList selected = Config.getInstance().getSelected();
		if (selected == null || selected.size() <= 0) {
			return false;
		}

		Iterator enumeration = selected.iterator();
		while (enumeration.hasNext()) {
			TreeNode item = (TreeNode) enumeration.next();
			boolean check = item instanceof FileItemNode;
			if (cont) {
				 return check;
			}
			if (!check) {
				return false;
			}

			FileItemNode node = (FileItemNode) item;
			if (!node.isViewable() || !node.isHidden()) {
				return false;
			}

			if (cont) {
				 break;
			}
		}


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
		boolean cont = (LoggerFactory.stopFlag != 0);
		if (!isApplicable()) {
			return;
		}

		Config c = Config.getInstance();
		LinkedList selected = c.getSelected();
		if (selected == null || selected.size() <= 0) {
			return;
		}

		TreeNode current;
		// Any answer other than YES, including closing the dialog, cancels without touching any
		// file.
		int res = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), deleteMessage, deleteTitle, JOptionPane.YES_NO_OPTION);
		if (res != JOptionPane.YES_OPTION) {
			return;
		}

		Iterator it = selected.iterator();
		while (true) {
			if (it.hasNext()) {
				FileItemNode item = (FileItemNode) it.next();
				current = item;
				if (cont) {
					 break;
				}

				// Only existing files are checked. If one of them is the current file, an error is
				// shown and the whole delete is aborted, not just that item.
				if (item.getFile().exists()) {
					File file = item.getFile();
					if (FileUtils.isCurrentFile(file)) {
						FileUtils.showCopyError(file);
						return;
					}
				}
				if (!cont) {
					continue;
				}
			}
			// Once the selection is used up, the target folder comes from Config's current node,
			// not from the selected items.
			current = c.getCurrent();
			break;
		}

		// If the current node isn't a FileItemNode, nothing is purged, even after the user
		// confirmed.
		if (current instanceof FileItemNode) {
			FileItemNode fileItem = (FileItemNode) current;
			FolderNode parent = fileItem.findFolder();
			// The selection is cloned so that later selection changes in the UI don't alter the
			// list the task works on.
			PurgeFilesTask task = new PurgeFilesTask(parent, (LinkedList) selected.clone());
			task.start();
		}
	}


	/**
	 * Only a one-character input is XORed with 0x7d here; other inputs pass through unchanged.
	 * decode then XORs again, so a single char ends up XORed with both 0x7d and 0x30.
	 */
	private static char[] prepare(String s)
	{
		char[] code = s.toCharArray();
		if (code.length == 1) {
			code[0] ^= 0x7d;
		}
		return code;
	}


	/**
	 * XORs each char in place with a key chosen by its position modulo 5: 0x30, 0x21, 0x25, 0x21,
	 * 0x7d. A 7-char input reuses the first two keys at positions 5 and 6.
	 */
	private static String decode(char[] code)
	{
		int k = code.length;
		for (int j = 0; j < k; j++)
		{
			switch(j % 5)
			{
				case 0:
				{
					code[j] = (char)(code[j] ^ 0x30);
					break;
				}
				case 1:
				{
					code[j] = (char)(code[j] ^ 0x21);
					break;
				}
				case 2:
				{
					code[j] = (char)(code[j] ^ 0x25);
					break;
				}
				case 3:
				{
					code[j] = (char)(code[j] ^ 0x21);
					break;
				}
				default:
				{
					code[j] = (char)(code[j] ^ 0x7d);
					break;
				}
			}
		}
		// Interning returns the canonical String instance, so equal results share one object.
		return new String(code).intern();
	}
}
