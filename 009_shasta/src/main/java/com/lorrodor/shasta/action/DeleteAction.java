/*
 * Deletes the current selection once the user confirms, and accepts three shapes of selection.
 * Unpublished leaf repository items and stat items are handed to a background task. A single
 * non-default element is removed from the quota manager, which then saves. Local file items are
 * removed from disk and from the tree. isEnabled and actionPerformed use the same three checks,
 * and actionPerformed tries them in that order.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.ui4.SelectionEvent;
import com.lorrodor.shasta.ui4.SelectionManager;
import com.lorrodor.shasta.browse.ElementItem;
import com.lorrodor.shasta.browse.FileNode;
import com.lorrodor.shasta.browse.LibraryItem;
import com.lorrodor.shasta.browse.LocalFileItem;
import com.lorrodor.shasta.browse.RepositoryItem;
import com.lorrodor.shasta.browse.StatInfoItem;
import com.lorrodor.shasta.browse.ViewletEntryItem;
import com.lorrodor.shasta.browse.ViewletFileItem;
import com.lorrodor.shasta.browse.ViewletFolderItem;
import com.lorrodor.shasta.quota.DefaultEntry;
import com.lorrodor.shasta.quota.WizardStep;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.FileUtil;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class DeleteAction extends EnabledWhenIdleAction
{
	/**
	 * The constructor reads these three values, so this array must stay above instance: static
	 * fields initialize top to bottom.
	 */
	private static String[] encodedStrings = new String[] {
		DeleteAction.decodeString(toChars("")),
		DeleteAction.decodeString(toChars("")),
		DeleteAction.decodeString(toChars(""))
		};

	public static final DeleteAction instance = new DeleteAction();

	/**
	 * The resource texts are looked up once, when the class initializes, and stay fixed
	 * afterwards.
	 */
	private static final String title = ResourceManager.getInstance().getString(
		DeleteAction.decodeString(toChars(""))
	);
	private static final String hintText = ResourceManager.getInstance().getString(
		DeleteAction.decodeString(toChars(""))
	);
	private static final String entryWarning = ResourceManager.getInstance().getString(
		DeleteAction.decodeString(toChars(""))
	);
	private static final String fileWarning = ResourceManager.getInstance().getString(
		DeleteAction.decodeString(toChars(""))
	);
	private static final String groupWarning = ResourceManager.getInstance().getString(
		DeleteAction.decodeString(toChars(""))
	);
	private static final String confirmMessage = ResourceManager.getInstance().getString(
		DeleteAction.decodeString(toChars(""))
	);

	public DeleteAction()
	{
		super(encodedStrings[0]);
		setIconName(encodedStrings[1]);
		setAccelerator(encodedStrings[2]);
	}

	@Override
	public boolean isEnabled()
	{
		if (!super.isEnabled()) return false;

		SelectionManager selMgr = SelectionManager.getInstance();
		LinkedList<LibraryItem> selectedItems = selMgr.getSelectedItems();
		// A null or empty selection disables the action, so the checks below never see an empty
		// list.
		if ((selectedItems == null) || selectedItems.isEmpty()) return false;

		return isSingleItemDeletable(selectedItems) ||
			allAreGroups(selectedItems) ||
			containsOnlyEntries(selectedItems);
	}

	/**
	 * True only for exactly one ElementItem whose library element is not a DefaultEntry.
	 */
	public boolean isSingleItemDeletable(LinkedList<LibraryItem> selectedItems)
	{
		if (selectedItems.size() != 1) return false;

		LibraryItem selectedItem = selectedItems.getFirst();
		if (selectedItem instanceof ElementItem)
		{
			WizardStep libEl = ((ElementItem)selectedItem).getLibraryElement();
			return !(libEl instanceof DefaultEntry);
		}

		return false;
	}

	/**
	 * Every item must be a LocalFileItem; an empty list gives true, which isEnabled rules out
	 * beforehand.
	 */
	public boolean allAreGroups(LinkedList<LibraryItem> items)
	{
		for (LibraryItem item : items)
		{
			if (!(item instanceof LocalFileItem)) return false;
			// Once interrupted is set, the scan stops and reports true without checking the
			// remaining items.
			if (interrupted) break;
		}
		return true;
	}

	private boolean containsOnlyEntries(LinkedList<LibraryItem> itemList)
	{
		for (LibraryItem item : itemList)
		{
			// When interrupted is set, the result depends only on whether this item is a
			// RepositoryItem.
			if (interrupted) return item instanceof RepositoryItem;
			if (!(item instanceof RepositoryItem) && !(item instanceof StatInfoItem)) return false;
			if (item instanceof RepositoryItem)
			{
				RepositoryItem repositItem = (RepositoryItem)item;
				// A repository item qualifies only if it has no children and is not published;
				// stat items pass without further checks.
				if (!repositItem.isLeaf() || repositItem.isPublished())
					return false;
			}
			if (interrupted) break;
		}
		return true;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Re-checks the selection so the keyboard accelerator cannot delete an invalid selection.
		if (!isEnabled()) return;

		SelectionManager selMgr = SelectionManager.getInstance();
		LinkedList<LibraryItem> collectedItems = selMgr.getSelectedItems();

		if (containsOnlyEntries(collectedItems))
		{
			String msg = confirmMessage;
			JFrame frame = Application.getInstance().getFrame();
			int res = JOptionPane.showConfirmDialog(frame, msg, title, JOptionPane.YES_NO_OPTION);
			if (res != JOptionPane.YES_OPTION) return;

			// The task starts only when the current item is a FileNode. Otherwise a confirmed
			// delete does nothing. The list is cloned so the task gets its own list, separate from
			// the selection manager's.
			LibraryItem currentItem = selMgr.getCurrent();
			if (currentItem instanceof FileNode)
			{
				FileNode fileNode = (FileNode)currentItem;
				ViewletFolderItem viewletFolderItem = fileNode.findViewletFolder();
				ProcessItemsTask processItemsTask = new ProcessItemsTask(viewletFolderItem, (LinkedList<LibraryItem>)collectedItems.clone());
				processItemsTask.start();
			}

			// With interrupted false, the first matching branch ends the method after its dialog.
			if (!interrupted) return;
		}

		if (isSingleItemDeletable(collectedItems))
		{
			ElementItem elItem = (ElementItem)collectedItems.getFirst();

			String message = null;
			// The warning depends on the element's subtype. Any other subtype leaves message null,
			// and the dialog then shows no text.
			if (elItem instanceof ViewletFolderItem)
				message = entryWarning;
			else
				if (elItem instanceof ViewletEntryItem)
					message = fileWarning;
				else
					if (elItem instanceof ViewletFileItem)
						message = hintText;

			JFrame frame = Application.getInstance().getFrame();
			int res = JOptionPane.showConfirmDialog(frame, message, title, JOptionPane.YES_NO_OPTION);
			if (res != JOptionPane.YES_OPTION) return;

			// The element is removed and then saved right away, so the removal persists even if no
			// other save follows.
			WizardStep elt = elItem.getLibraryElement();
			com.lorrodor.shasta.quota.QuotaManager.getInstance().removeItem(elt);
			com.lorrodor.shasta.quota.QuotaManager.getInstance().saveItems();

			// Event code 4 carries the removed item, so listeners can update after the deletion.
			SelectionEvent ev = new SelectionEvent(this, 4, elItem);
			SelectionManager.getInstance().fireEvent(ev);
			if (!interrupted) return;
		}

		if (allAreGroups(collectedItems))
		{
			JFrame frame = Application.getInstance().getFrame();
			int res = JOptionPane.showConfirmDialog(frame, groupWarning, title, JOptionPane.YES_NO_OPTION);
			if (res != JOptionPane.YES_OPTION) return;
			for (LibraryItem item : collectedItems)
			{
				LocalFileItem fileItem = (LocalFileItem)item;
				// Each file is deleted from disk before its node leaves the parent, one item at a
				// time.
				FileUtil.deleteRecursively(fileItem.getFile());
				fileItem.getParent().removeChild(fileItem);
				if (interrupted) return;
			}

			// One event with code 4 covers the whole list after the loop ends.
			SelectionEvent ev = new SelectionEvent(this, 4, collectedItems);
			SelectionManager.getInstance().fireEvent(ev);
		}
	}

	/*
	 * Decode the XOR-obfuscated string constants.
	 */
	private static char[] toChars(String s)
	{
		char[] cs = s.toCharArray();
		// Only a one-character string gets this extra XOR with 0x55. Combined with mask 0x0f at
		// index 0 in decodeString, its net mask is 0x5a.
		if (cs.length == 1) cs[0] = (char)(cs[0] ^ 0x55);
		return cs;
	}

	/**
	 * Changes the passed array in place and returns an interned String; toChars always provides a
	 * fresh array from toCharArray.
	 */
	private static String decodeString(char[] cs)
	{
		for (int i = 0, ln = cs.length; i < ln; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 0x0f;
					break;
				case 1:
					mask = 0x77;
					break;
				case 2:
					mask = 0x03;
					break;
				case 3:
					mask = 0x01;
					break;
				default:
					mask = 0x55;
					break;
			}
			cs[i] = (char)(cs[i] ^ mask);
		}
		String s = new String(cs);
		return s.intern();
	}

}
