/*
 * Deletes the current tree selection after a yes/no confirmation, handling three kinds of
 * selection. isApplicable enables the command only when no task is running and the selection is
 * non-empty and matches one of the three kinds. actionPerformed tests the kinds again in a fixed
 * order: a folder-or-shortcut set, then a single custom item, then a set of local files. A
 * selection that matches more than one kind takes the first matching branch. The first kind hands
 * a copy of the selection to a RemoveItemsTask, the second removes and saves an AppContext entry,
 * and the third deletes files on disk and from the tree; the last two fire a ChangeEvent2 with
 * code 4.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.browser.Config;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog4.SettingItem;
import com.lorrodor.shasta.dialog4.OptionsDialogAction;
import com.lorrodor.shasta.dialog4.AppContext;
import com.lorrodor.shasta.filetree.DbNode;
import com.lorrodor.shasta.filetree.StatsViewletItem;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.LocalFileNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.filetree.LazyTreeNode;
import com.lorrodor.shasta.filetree.WrappedItemNode;
import com.lorrodor.shasta.filetree.DbViewletItem;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;

import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.JOptionPane;

/**
 * deletes the selected items after the user confirms
 */
public class DeleteCommand extends GuardedCommand
{
    /**
     * Shared instance, created once while the class initializes.
     */
    public static final DeleteCommand INSTANCE;
	private static final String title;
	private static final String groupMessage;
	private static final String eventMessage;
	private static final String fileMessage;
	private static final String folderMessage;
	private static final String deleteMessage;
	private static final String[] strings;

	/**
	 * strings must be filled before INSTANCE is built, because the constructor reads all three
	 * entries; the dialog texts after it are looked up through QResourceManager.
	 */
	static
	{
		strings = new String[3];
		strings[0] = fromXorChars(toXorChars(""));
		strings[1] = fromXorChars(toXorChars(""));
		strings[2] = fromXorChars(toXorChars(""));
		INSTANCE =new DeleteCommand();
		title = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
		groupMessage = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
		eventMessage = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
		fileMessage = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
		folderMessage = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
		deleteMessage = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
	}

    /**
     * The name comes from strings[2], the normal icon from strings[0] and the disabled icon from
     * strings[1].
     */
    public DeleteCommand()
    {
        super(strings[2]);
        setSmallIconFromPath(strings[0]);
        setDisabledIconFromPath(strings[1]);
    }

    @Override
    public boolean isApplicable()
    {
	    // The running-task check from GuardedCommand comes first, and a null or empty selection is
	    // rejected before the three shape tests, which would otherwise pass an empty list.
	    if (!super.isApplicable())
		    return false;
	    Config controller = Config.getInstance();
	    LinkedList selections = controller.getSelected();
        if (selections == null || selections.isEmpty())
            return false;
	    return isSingleCustomItem(selections) || allGroups(selections) || allFoldersOrShortcuts(selections);
    }

    /**
     * True only for a selection of exactly one DbNode whose source is not an OptionsDialogAction;
     * any other size or node type gives false.
     */
    public boolean isSingleCustomItem(LinkedList selections)
	{
	    if (selections.size() == 1)
        {
            TreeNode selectedNode = (TreeNode)selections.getFirst();
            if (selectedNode instanceof DbNode)
            {
	            DbNode treeNode = (DbNode)selectedNode;
	            SettingItem viewlet = treeNode.getSource();
	            if (!(viewlet instanceof OptionsDialogAction))
	                return true;
            }
        }
	    return false;
	}

    /**
     * True when every selected node is a LocalFileNode; an empty list also yields true, so callers
     * rely on the emptiness check in isApplicable.
     */
    public boolean allGroups(LinkedList selections)
	{
	    ListIterator iter = selections.listIterator();
	    while (iter.hasNext())
	    {
	        TreeNode next = (TreeNode)iter.next();
	        if (!(next instanceof LocalFileNode))
	        	return false;
        }
	    return true;
	}

	/**
	 * Every node must be a FileItemNode or a StatsViewletItem, and each FileItemNode must also be
	 * viewable and not published; a viewable, unpublished folder plus a shortcut passes, but
	 * adding one published folder makes the whole selection fail.
	 */
	private boolean allFoldersOrShortcuts(LinkedList selections)
	{
	    ListIterator iter = selections.listIterator();
	    while (iter.hasNext())
	    {
	        TreeNode next = (TreeNode)iter.next();
	        if (!(next instanceof FileItemNode) && !(next instanceof StatsViewletItem))
	        	return false;
	        if ((next instanceof FileItemNode))
	        {
	        	FileItemNode node = (FileItemNode)next;
	        	if (!node.isViewable())
	        		return false;
	        	if (node.isPublished())
	        		return false;
	        }
        }
	    return true;
	}

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Repeats the enabling checks, so nothing happens if the selection or task count no longer
        // qualifies when the event arrives.
        if (!isApplicable())
            return;
		Config controller = Config.getInstance();
        LinkedList selections = controller.getSelected();
        if (allFoldersOrShortcuts(selections))
        {
        	String folderMsg = deleteMessage;
            int ok = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), folderMsg, title, JOptionPane.YES_NO_OPTION);
			if (ok != JOptionPane.YES_OPTION)
				return;
			// The folder to remove from is found from the current node, not from the selection; if
			// the current node is not a LazyTreeNode, no task is started.
			TreeNode selectedNode = controller.getCurrent();
			if (selectedNode instanceof LazyTreeNode)
			{
				LazyTreeNode lazyNode = (LazyTreeNode)selectedNode;
				FolderNode selectedGroup = lazyNode.findFolder();
				// The task gets its own copy of the selection list, so later changes to the
				// selection do not change the list it works through.
				RemoveItemsTask removeItemsTask = new RemoveItemsTask(selectedGroup, (LinkedList)selections.clone());
				removeItemsTask.start();
			}
	        return;
        }
        if (isSingleCustomItem(selections))
        {
            DbNode selectedNode = (DbNode)selections.getFirst();
            // The message is chosen by node type; a DbNode of none of the three types leaves msg
            // null when the dialog is shown.
            String msg = null;
            if (selectedNode instanceof FolderNode)
                msg = eventMessage;
            else if (selectedNode instanceof WrappedItemNode)
                msg = fileMessage;
            else if (selectedNode instanceof DbViewletItem)
                msg = groupMessage;
            int ok = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), msg, title, JOptionPane.YES_NO_OPTION);
			if (ok != JOptionPane.YES_OPTION)
				return;
            // The entry is removed and AppContext is saved before the change event is fired.
            SettingItem viewlet = selectedNode.getSource();
            AppContext.getInstance().removeEntry(viewlet);
            AppContext.getInstance().save();
            Config.getInstance().fireEvent(new ChangeEvent2(this, 4, selectedNode));
	        return;
        }
        if (allGroups(selections))
        {
            int ok = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), folderMessage, title, JOptionPane.YES_NO_OPTION);
			if (ok != JOptionPane.YES_OPTION)
				return;
			// Each entry is deleted recursively on disk and then detached from its parent in the
			// tree; a single event for the whole list follows the loop.
			ListIterator iter = selections.listIterator();
			while (iter.hasNext())
			{
			    LocalFileNode selection = (LocalFileNode)iter.next();
		        FileUtils.deleteRecursively(selection.getFile());
			    selection.getParent().removeChild(selection);
            }
			Config.getInstance().fireEvent(new ChangeEvent2(this, 4, selections));
	        return;
        }
    }

	/**
	 * Returns the characters of s; only a one-character string has its character XORed with 0x25
	 * first, and other lengths pass through unchanged.
	 */
	private static char[] toXorChars(String s)
	{
		char[] xorChars = s.toCharArray();
		if (xorChars.length == 1)
			xorChars[0] ^= 0x25;
		return xorChars;
	}

	// decodes a string masked with a repeating five-value XOR key
	private static String fromXorChars(char[] xorChars)
	{
		// Changes the given array in place; the mask depends on i % 5, so index 7 uses the same
		// mask as index 2.
		for (int i = 0; i < xorChars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 16;
					break;
				case 1:
					mask = 117;
					break;
				case 2:
					mask = 122;
					break;
				case 3:
					mask = 69;
					break;
				default:
					mask = 37;
					break;
			}
			xorChars[i] = (char) (xorChars[i] ^ mask);
		}
		// Interning makes equal decoded texts share one String instance.
		return new String(xorChars).intern();
	}
}
