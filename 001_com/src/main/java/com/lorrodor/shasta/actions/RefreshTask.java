/*
 * Refreshes the selected file nodes. execute passes each node's local file, if it exists, to
 * FileOps.moveFile, then fetches info for the nodes' ids from the session into files. onComplete
 * copies that info into the matching selected nodes before firing a change event.
 */
package com.lorrodor.shasta.actions;


import com.lorrodor.shasta.action2.BackgroundTask;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.browser.FileOps;
import com.lorrodor.shasta.browser.Navigator;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.io.File;
import java.util.LinkedList;

final class RefreshTask extends BackgroundTask
{
    private static final String title = "".intern();
    private LinkedList<TreeNode> items;
    private QFileInfo[] files;

    public RefreshTask(FolderNode folder, LinkedList<TreeNode> items)
    {
        super(title, RefreshAction.ZipItem.getName4(), folder);
        this.items = items;
    }

    @Override
    public void execute() throws Exception
    {
        // Every item is treated as a FileItemNode here. A node whose file does not exist is
        // skipped for the move but still included in the id lookup below.
        for (FileItemNode node : (LinkedList<FileItemNode>) (LinkedList) items)
        {
            File f = node.getFile();
            if (f.exists())
            {
                FileOps.moveFile(f);
            }
        }
        int[] ids = new int[items.size()];
        int index = 0;
        for (FileItemNode node : (LinkedList<FileItemNode>) (LinkedList) items)
        {
            ids[index++] = node.getSlideCount();
        }
        files = getSession().getFilesByIds(ids);
    }

    @Override
    public void onComplete()
    {
        LinkedList selection = Navigator.getInstance()
                .getSelection();
        // Only update when the selection still matches the returned files
        if (selection.size() != files.length)
        {
            return;
        }
        int index = 0;
        while (index < files.length)
        {
            QFileInfo info = files[index];
            // A returned info replaces the info of the first selected node equal to it. An info
            // with no equal node changes nothing, though the event still fires.
            for (FileItemNode node : (LinkedList<FileItemNode>) selection)
            {
                if (node.getFileInfo().equals(info))
                {
                    node.setFileInfo(info);
                    break;
                }
            }
            index++;
        }
        Navigator.getInstance().fireEvent(new ChangeEvent2(this, 5, selection));
    }
}
