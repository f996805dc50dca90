package com.lorrodor.shasta.action;

import com.lorrodor.shasta.browser.DocumentManager;
import com.lorrodor.shasta.browser.UndoCommand;
import com.lorrodor.shasta.explorer.DocumentItem;
import com.lorrodor.shasta.explorer.ExpandableNode;
import com.lorrodor.shasta.explorer.FileNode2;
import com.lorrodor.shasta.explorer.FileNode3;
import com.lorrodor.shasta.explorer.ItemHolder;
import com.lorrodor.shasta.explorer.ItemNode;
import com.lorrodor.shasta.explorer.ItemNode2;
import com.lorrodor.shasta.explorer.RepositoryNode;
import com.lorrodor.shasta.explorer.ViewletInfoNode;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.dialog2.ConfigDialog;
import com.lorrodor.shasta.dialog2.ImageRegistry;
import com.lorrodor.shasta.dialog2.ProjectItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.JOptionPane;

/**
 * The Class DeleteAction.
 */
@SuppressWarnings("serial")
public class DeleteAction extends ConditionalAction
{

	/** The Constant title. */
	private static final String title = getTitle();

	/** The folder message. */
	private static final String folderMessage = getFolderMessage();

	/** The file message. */
	private static final String fileMessage = getFileMessage();

	/** The link message. */
	private static final String linkMessage = getLinkMessage();

	/** The batch message. */
	private static final String batchMessage = getBatchMessage();

	/** The confirm message. */
	private static final String confirmMessage = getConfirmMessage();

	/** The strings6. */
	private static final String[] strings6 = getStrings();

	/** The Constant instance. */
	public static final DeleteAction instance = new DeleteAction();

	/**
	 * Instantiates a new delete action.
	 */
	public DeleteAction()
	{
		super(strings6[2]);

		setSmallIconByName(strings6[0]);
		setDisabledIconByName(strings6[1]);
	}

	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.action.ConditionalAction#canEnable()
	 */
	@Override
	public boolean canEnable()
	{
		if(super.canEnable() == false)
		{
			return false;
		}

		final LinkedList list = DocumentManager.getInstance().getSelection();

		if(list == null || list.isEmpty())
		{
			return false;
		}

		return isSingleRemovable(list) || allBatchable(list) || allDeletable(list);
	}

	/**
	 * Checks if is single removable.
	 *
	 * @param list the list
	 * @return true, if is single removable
	 */
	public boolean isSingleRemovable(final LinkedList list)
	{
		if(list.size() == 1)
		{
			final DocumentItem item = (DocumentItem) list.getFirst();

			if(item instanceof ItemHolder)
			{
				if(((ItemHolder) item).getItem() instanceof ConfigDialog)
				{
					return false;
				}

				return true;
			}
		}

		return false;
	}

	/**
	 * Checks if is all batchable.
	 *
	 * @param list the list
	 * @return true, if is all batchable
	 */
	public boolean allBatchable(final LinkedList list)
	{
		boolean result;

		for(final DocumentItem item : (LinkedList<DocumentItem>) list)
		{
			result = item instanceof FileNode3;

			if(level != 0)
			{
				return result;
			}

			if(result == false)
			{
				return false;
			}

			if(level != 0)
			{
				break;
			}
		}

		return true;
	}

	/**
	 * All deletable.
	 *
	 * @param list the list
	 * @return true, if successful
	 */
	private boolean allDeletable(final LinkedList list)
	{
		boolean result;

		for(final DocumentItem item : (LinkedList<DocumentItem>) list)
		{
			result = item instanceof FileNode2;

			if(level != 0)
			{
				return result;
			}

			if(result == false && (item instanceof ViewletInfoNode) == false)
			{
				return false;
			}

			if(item instanceof FileNode2)
			{
				final FileNode2 repo = (FileNode2) item;

				if(repo.isOpenable() == false || repo.isCheckedOut())
				{
					return false;
				}
			}

			if(level != 0)
			{
				break;
			}
		}

		return true;
	}

	/* (non-Javadoc)
	 * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		logName();

		if(canEnable() == false)
		{
			return;
		}

		final DocumentManager dm = DocumentManager.getInstance();

		final LinkedList list = dm.getSelection();

		if(allDeletable(list))
		{
			if(JOptionPane.showConfirmDialog(AppConfig.getInstance().getFrame(), confirmMessage, title, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			{
				return;
			}

			final DocumentItem selection = dm.getCurrentItem();

			if(selection instanceof ExpandableNode)
			{
				final RepositoryNode host = ((ExpandableNode) selection).getEnclosingNode();

				final RemoveItemsTask task = new RemoveItemsTask(host, (LinkedList) list.clone());

				task.start();
			}

			if(level == 0){return;}
		}

		if(isSingleRemovable(list))
		{
			final ItemHolder selection = (ItemHolder) list.getFirst();

			// controls which dialog prompts

			String message = null;

			if(selection instanceof RepositoryNode)
			{
				message = fileMessage;
			}
			else if(selection instanceof ItemNode)
			{
				message = linkMessage;
			}
			else if(selection instanceof ItemNode2)
			{
				message = folderMessage;
			}

			// prompt for confirmation

			if(JOptionPane.showConfirmDialog(AppConfig.getInstance().getFrame(), message, title, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			{
				return;
			}

			final ProjectItem item = selection.getItem();

			ImageRegistry.getInstance().remove(item);

			ImageRegistry.getInstance().refresh();

			// record the removal

			DocumentManager.getInstance().addCommand(new UndoCommand(this, 4, selection));

			if(level == 0){return;}
		}

		if(allBatchable(list))
		{
			if(JOptionPane.showConfirmDialog(AppConfig.getInstance().getFrame(), batchMessage, title, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			{
				return;
			}

			// batch-delete all selected files

			for(final FileNode3 item : (LinkedList<FileNode3>) list)
			{
				FileUtils.deleteRecursively(item.getFile());

				item.getParent().removeChild(item);

				if(level != 0)
				{
					return;
				}

				if(level != 0)
				{
					break;
				}
			}

			// record the removal

			DocumentManager.getInstance().addCommand(new UndoCommand(this, 4, list));

			return;
		}
	}

	/**
	 * Gets the title.
	 *
	 * @return the title
	 */
	private static String getTitle()
	{
		final QResourceManager manager = QResourceManager.getInstance();

		return manager.getString(unscrambleToString(toScrambledChars("")));
	}

	/**
	 * Gets the folder message.
	 *
	 * @return the folder message
	 */
	private static String getFolderMessage()
	{
		final QResourceManager manager = QResourceManager.getInstance();

		return manager.getString(unscrambleToString(toScrambledChars("")));
	}

	/**
	 * Gets the file message.
	 *
	 * @return the file message
	 */
	private static String getFileMessage()
	{
		final QResourceManager manager = QResourceManager.getInstance();

		return manager.getString(unscrambleToString(toScrambledChars("")));
	}

	/**
	 * Gets the link message.
	 *
	 * @return the link message
	 */
	private static String getLinkMessage()
	{
		final QResourceManager manager = QResourceManager.getInstance();

		return manager.getString(unscrambleToString(toScrambledChars("")));
	}

	/**
	 * Gets the batch message.
	 *
	 * @return the batch message
	 */
	private static String getBatchMessage()
	{
		final QResourceManager manager = QResourceManager.getInstance();

		return manager.getString(unscrambleToString(toScrambledChars("")));
	}

	/**
	 * Gets the confirm message.
	 *
	 * @return the confirm message
	 */
	private static String getConfirmMessage()
	{
		final QResourceManager manager = QResourceManager.getInstance();

		return manager.getString(unscrambleToString(toScrambledChars("")));
	}

	/**
	 * To scrambled chars.
	 *
	 * @param text the text
	 * @return the char[]
	 */
	private static char[] toScrambledChars(final String text)
	{
		final char[] chars = text.toCharArray();

		if(chars.length == 1)
		{
			chars[0] ^= 0x32;
		}

		return chars;
	}

	/**
	 * Unscramble to string.
	 *
	 * @param chars the chars
	 * @return the string
	 */
	private static String unscrambleToString(final char[] chars)
	{
		for(int i = 0, j = chars.length; i < j; i++)
		{
			int key;

			switch(i % 5)
			{
				case 0:
					key = 17;
					break;

				case 1:
					key = 91;
					break;

				case 2:
					key = 52;
					break;

				case 3:
					key = 46;
					break;

				default:
					key = 50;
					break;
			}

			chars[i] = (char) (chars[i] ^ key);
		}

		String assembled = new String(chars);

		assembled = assembled.intern();

		return assembled;
	}

	// decodes the string constants of this class
	private static String[] getStrings()
	{
		return new String[] {
			unscrambleToString(toScrambledChars("")),
			unscrambleToString(toScrambledChars("")),
			unscrambleToString(toScrambledChars(""))};
	}
}
