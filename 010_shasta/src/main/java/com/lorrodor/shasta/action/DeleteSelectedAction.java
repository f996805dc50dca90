/*
 * Deletes the user's selected files after a yes/no confirmation. shouldBeEnabled allows the action
 * only when every selected item is a FileNode that is a file checked out by the user. runOnEdt
 * checks that again, asks for confirmation and stops if any existing local copy is locked. It then
 * starts a DeleteFilesTask on a copy of the selection, using the root folder of the current item.
 * The shared GuardedAction.suppressed flag is read once at the start of each method, and when it
 * is set the per-item loops stop early.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.info.FileUtils;
import com.lorrodor.shasta.info.ItemManager;
import com.lorrodor.shasta.filetree.FileNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.filetree.ListItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.app.Application;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

public class DeleteSelectedAction extends GuardedAction
{
	public static DeleteSelectedAction instance;
	private static final String title;
	private static final String message;
	private static final String[] keys;

	/**
	 * keys must be filled before instance is built, because the constructor reads keys[0] to
	 * keys[3]; title and message are read only afterwards and the constructor does not use them.
	 */
	static
	{
		keys = new String[]{decode(""), decode(""), decode(""), decode("")};
		instance = new DeleteSelectedAction();

		QResourceManager resourceManager = QResourceManager.getInstance();
		title = resourceManager.getString(decode(""));
		message = resourceManager.getString(decode(""));
	}

	/**
	 * keys[1] becomes the action name, keys[2] is the resource key for the tooltip, and keys[0]
	 * and keys[3] name the enabled and disabled icons.
	 */
	protected DeleteSelectedAction()
	{
		super(keys[1]);
		QResourceManager resourceManager = QResourceManager.getInstance();
		String label = resourceManager.getString(keys[2]);
		setShortDescription(label);

		// small icon
		setSmallIconByName(keys[0]);

		// disabled icon
		setDisabledIconByName(keys[3]);
	}

	// decodes a string constant with a repeating five-value XOR key;
	// a string shorter than two characters gets its first character XOR-ed beforehand
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		if(chars.length == 1)
		{
			chars[0] ^= 0x75;
		}
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0:
					key = 104;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 33;
					break;
				case 3:
					key = 98;
					break;
				default:
					key = 117;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public boolean shouldBeEnabled()
	{
		boolean suppress = GuardedAction.suppressed;
		if(!super.shouldBeEnabled())
			return false;
		boolean enabled = true;
		LinkedList items = ItemManager.getInstance().getSelectedItems();
		// A missing or empty selection disables the action.
		if(items == null || items.size() <= 0)
		{
			enabled = false;
		}
		else
		{
			for(Iterator iter = items.iterator(); iter.hasNext(); )
			{
				ListItem item = (ListItem) iter.next();
				if(!(item instanceof FileNode))
				{
					enabled = false;
					break;
				}
				// While suppressed, only the first item's type is checked before the loop ends.
				if(suppress)
				{
					break;
				}
				FileNode file = (FileNode) item;
				// A single folder, or a single file not checked out by this user, disables the
				// whole action.
				if(!file.isFile() || !file.isCheckedOutByUser())
				{
					enabled = false;
					break;
				}
				if(suppress)
				{
					break;
				}
			}
		}
		return enabled;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		logDebug();
		// The work runs on the caller's thread, which for a Swing action event is the event
		// dispatch thread.
		runOnEdt();
	}

	@Override
	public void runOnEdt()
	{
		boolean suppress = GuardedAction.suppressed;
		// The check runs again because the selection may have changed since the enabled state was
		// last computed.
		if(!shouldBeEnabled())
		{
			return;
		}
		ItemManager itemManager = ItemManager.getInstance();
		LinkedList items = itemManager.getSelectedItems();
		if(items != null && items.size() > 0)
		{
			Application application = Application.getInstance();
			Component owner = application.getFrame();
			int result = JOptionPane.showConfirmDialog(owner, message, title, JOptionPane.YES_NO_OPTION);
			// Only YES continues, so NO and closing the dialog both cancel.
			if(result != JOptionPane.YES_OPTION)
			{
				return;
			}
			ListItem item = null;
			for(Iterator iter = items.iterator(); iter.hasNext(); )
			{
				// The cast relies on shouldBeEnabled having confirmed that the items are
				// FileNodes.
				FileNode file = (FileNode) iter.next();
				item = file;
				if(suppress)
				{
					break;
				}
				if(file.getLocalFile().exists())
				{
					File localFile = file.getLocalFile();
					// One locked local file cancels the whole deletion after the message is shown;
					// files with no local copy are not checked.
					if(FileUtils.isLocked(localFile))
					{
						FileUtils.showLockedMessage(localFile);
						return;
					}
				}
			}
			// Normally the folder is taken from the current item; when suppressed, the first
			// selected file found by the loop is used instead.
			if(!suppress)
			{
				item = itemManager.getCurrentItem();
			}
			if(item instanceof FileNode)
			{
				FolderNode folder = ((FileNode) item).getRootNode();
				// The task gets a shallow copy, so later changes to the selection list do not
				// affect it.
				new DeleteFilesTask(folder, (LinkedList) items.clone()).start();
			}
		}
	}

}
