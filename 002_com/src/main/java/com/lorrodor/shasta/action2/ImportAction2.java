/*
 * Saves the selected file items into a folder the user picks. `isApplicable` accepts a selection
 * only when every item is a viewable, unpublished `FileItemNode`. `beforeAction` repeats that
 * check, opens a folder chooser preset to the document manager's temp directory, asks about each
 * target file that already exists, and starts a `SaveFilesTask` on a copy of the items left. Its
 * resource strings pass through `unmask` and then `decode` while the class initializes.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.ui.FileChooserDialog;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

/**
 * Application command action <code>ImportAction2</code> saves the selected file items
 * to a folder chosen by the user.
 */
public class ImportAction2 extends QueuedAction
{
    // Text and resources
    private static final String confirmFormat = decode(unmask(""));
    private static final String toolTip = decode(unmask(""));
    private static final String icon = decode(unmask(""));
    private static final String disabledIcon = decode(unmask(""));
    private static final String label = decode(unmask(""));
    // Instance

    public static ImportAction2 instance = new ImportAction2();

    /**
     * Declared after `instance`, so it is still null while the constructor runs and must not be
     * read there. It is resolved once through the resource manager and reused as the title of
     * every overwrite prompt.
     */
    private static final String dialogTitle = QResourceManager.getInstance().getString(decode(unmask("")));

    protected ImportAction2()
    {
        super(label);
        setShortDescription(QResourceManager.getInstance().getString(toolTip));
        setSmallIconFromPath(icon);
        setDisabledIconFromPath(disabledIcon);
    }

    @Override
    public boolean isApplicable()
    {
        boolean cancelled = QueuedAction.cancelled;
        if (!super.isApplicable())
        {
            return false;
        }
        LinkedList items = AppModel.getInstance().getItems();
        if (items == null || items.size() <= 0)
        {
            return false;
        }
        for (Object item : items)
        {
            if (cancelled)
            {
                return item instanceof FileItemNode;
            }
            if (!(item instanceof FileItemNode))
            {
                return false;
            }
            FileItemNode node = ((FileItemNode)item);
            // The first item that is not viewable, or is already published, rejects the whole
            // selection.
            if (!node.isViewable() || node.isPublished())
            {
                return false;
            }
            if (cancelled)
            {
                break;
            }
        }
        return true;
    }

    /**
     * Invoked when an action occurs.
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
        logExecution();
        beforeAction();
    }

    /**
     * Created on first use and kept for later imports.
     */
    private FileChooserDialog importDialog;

    @Override
    public void beforeAction()
    {
        boolean cancelled = QueuedAction.cancelled;
        if (!isApplicable())
        {
            return;
        }

        AppModel appModel = AppModel.getInstance();
        LinkedList items = appModel.getItems();
        if (items == null || items.isEmpty())
        {
            return;
        }

        File directory = DocumentManager.getInstance().getTempDir();
        // Import dialog
        if (importDialog == null)
        {
            importDialog = new FileChooserDialog(Application.getInstance().getFrame(), true);
        }
        // The chooser is preset to the temp directory on each run, before it is shown.
        importDialog.setFile(directory);
        boolean doImport = importDialog.showModal();
        if (!doImport)
        {
            return;
        }
        File sourceFolder = importDialog.getFile();

        // Check for existing files

        TreeNode currentItem = null;
        boolean checkedAll = true;
        for (Iterator i = items.iterator(); i.hasNext(); )
        {
            FileItemNode node = (FileItemNode) i.next();
            if (cancelled)
            {
                currentItem = node;
                checkedAll = false;
                break;
            }
            // The target is the chosen folder plus the item's title. Two items with the same title
            // therefore map to the same file.
            File outputFile = new File(sourceFolder, node.getTitle());
            if (outputFile.exists())
            {
                // Yes keeps the item so it is overwritten, No drops it, and Cancel abandons the
                // whole import. Closing the prompt returns `CLOSED_OPTION`, which matches neither
                // branch, so the item is kept.
                int response = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(),
                    QResourceManager.getInstance().getFormattedString(confirmFormat, outputFile.getAbsolutePath()),
                    dialogTitle,
                    JOptionPane.YES_NO_CANCEL_OPTION);
                if (response == JOptionPane.CANCEL_OPTION)
                {
                    return;
                }
                else if (response == JOptionPane.NO_OPTION)
                {
                    // Removing through the iterator lets the loop continue without a
                    // `ConcurrentModificationException`. It edits the list returned by `getItems`,
                    // and the task's copy is made later, so skipped items are not saved.
                    i.remove();
                }
            }
        }

        // Normally the task's folder comes from the model's current item. If the cancelled branch
        // broke the loop, the node it stopped at is used instead.
        if (checkedAll)
        {
            currentItem = appModel.getCurrentItem();
        }
        // When that node is not a `FileItemNode`, nothing is saved.
        if (currentItem instanceof FileItemNode)
        {
            FileItemNode fileItemNode = (FileItemNode) currentItem;
            FolderNode folderNode = fileItemNode.findFolder();
            // The task gets a shallow copy of the remaining items and the chosen folder as an
            // absolute path string.
            SaveFilesTask task = new SaveFilesTask(folderNode, (LinkedList) items.clone(), sourceFolder.getAbsolutePath());
            task.start();
        }
    }

    // Resource strings are stored XOR-masked; single characters carry an extra mask
    private static char[] unmask(String text)
    {
        // `toCharArray` returns a new array. Only a one-character string gets an extra XOR with
        // 0x10; longer strings pass through unchanged to `decode`, which edits the array in place.
        char[] chars = text.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    private static String decode(char[] chars)
    {
        // The key cycles with index modulo 5; index 6, for example, takes the case-1 key. A single
        // character is therefore XORed with 0x10 by `unmask` and then with the case-0 key here.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
