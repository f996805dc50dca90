/*
 * Sends the file items selected in the application model as one background task. `isApplicable`
 * decides whether the current selection qualifies. `actionPerformed` only logs and calls
 * `beforeAction`, which repeats that check, stops on the first file that is in use or missing, and
 * then asks for text in a modal dialog. If the user confirms and the current item is a file node,
 * a `SendFilesTask` is started with that node's folder, a copy of the selection and the dialog
 * text.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.ui.FileOps;
import com.lorrodor.shasta.ui.TextDialog;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Application command action <code>ExportAction</code> sends the selected file items
 * with a {@link SendFilesTask}.
 */
public class ExportAction extends QueuedAction
{
    // Text and resources
    private static final String label = decode("");
    private static final String disabledIcon = decode("");
    private static final String icon = decode("");
    private static final String toolTip = decode("");

    // Instance

    public static ExportAction instance = new ExportAction();

    protected ExportAction()
    {
        super(label);
        setShortDescription(QResourceManager.getInstance().getString(toolTip));
        setSmallIconFromPath(icon);
        setDisabledIconFromPath(disabledIcon);
    }

    @Override
    public boolean isApplicable()
    {
        // The shared cancelled flag is read once into a local, so every test in this call sees the
        // same value.
        boolean cancelled = QueuedAction.cancelled;
        if (!super.isApplicable())
        {
            return false;
        }

        LinkedList items = AppModel.getInstance().getItems();
        // A null or empty selection is never applicable.
        if (items == null || items.size() <= 0)
        {
            return false;
        }

        for (Object item : items)
        {
            // With the flag set, the result depends only on whether the first item is a
            // `FileItemNode`, and the per-file checks are skipped.
            if (cancelled)
            {
                return item instanceof FileItemNode;
            }
            if (!(item instanceof FileItemNode))
            {
                return false;
            }
            FileItemNode node = ((FileItemNode)item);
            // Each item must be viewable, report `isHidden` as true, and have a non-null file that
            // exists on disk. The first item that fails any of these rejects the whole selection.
            if (!node.isViewable() || !node.isHidden() || node.getFile() == null || !node.getFile().exists())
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
     * Created on first use and reused by later exports; its text is read after it closes and
     * passed to the task.
     */
    private TextDialog exportDialog;

    @Override
    public void beforeAction()
    {
        boolean cancelled = QueuedAction.cancelled;
        // Repeating the applicability test makes this method do nothing when the selection no
        // longer qualifies, whoever calls it.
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

        // Check that every file can be sent
        boolean doSend = false;
        // Stays true unless the cancelled branch breaks the loop. It decides whether the dialog is
        // shown or `doSend` is taken from the first file's in-use state.
        boolean checkedAll = true;
        for (Iterator i = items.iterator(); i.hasNext(); )
        {
            // The cast relies on `isApplicable` having just required `FileItemNode` items.
            FileItemNode node = (FileItemNode) i.next();
            File file = node.getFile();
            boolean inUse = FileOps.isCurrentFile(file);
            if (cancelled)
            {
                doSend = inUse;
                checkedAll = false;
                break;
            }
            // One file that is in use or missing ends the export after it is reported, so none of
            // the other files is sent.
            if (inUse)
            {
                FileOps.reportFileProblem(node.getFile());
                return;
            }
            if (!file.exists())
            {
                FileOps.warnAboutFile(file);
                return;
            }
        }

        if (checkedAll)
        {
            // Export dialog
            if (exportDialog == null)
            {
                exportDialog = new TextDialog(Application.getInstance().getFrame(), true);
            }

            doSend = exportDialog.showModal();
        }
        if (!doSend)
        {
            return;
        }
        TreeNode currentItem = appModel.getCurrentItem();
        if (currentItem instanceof FileItemNode)
        {
            FileItemNode fileItemNode = (FileItemNode) currentItem;
            FolderNode folderNode = fileItemNode.findFolder();
            // The selection is cloned so the task keeps the list as it is now even if the model's
            // selection changes. `LinkedList.clone` is shallow, so the nodes themselves are shared
            // with the model.
            SendFilesTask task = new SendFilesTask(folderNode, (LinkedList) items.clone(), exportDialog.getText());
            task.start();
        }
    }

    // Resource strings are stored XOR-masked
    private static String decode(String text)
    {
        // Same cycling XOR as the other actions but with its own five keys; running it twice
        // returns the input.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
