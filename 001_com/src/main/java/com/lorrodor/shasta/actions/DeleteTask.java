/*
 * Deletes the chosen tree nodes through the session and then drops them from the tree. execute
 * splits the items by type, sending file ids to purgeFiles and viewlet ids to deleteFiles;
 * onComplete then detaches every item from its parent and fires a change event carrying the same
 * list.
 */
package com.lorrodor.shasta.actions;


import com.lorrodor.shasta.action2.BackgroundTask;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.browser.Navigator;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.filetree.StatsViewletItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

final class DeleteTask extends BackgroundTask
{
    private static final String title = "".intern();
    private LinkedList<TreeNode> items;

    public DeleteTask(FolderNode folder, LinkedList<TreeNode> items)
    {
        super(title, DeleteAction.INSTANCE.getName4(), folder);
        this.items = items;
    }

    @Override
    public void execute() throws Exception
    {
        List<FileItemNode> files = new ArrayList<FileItemNode>(items.size());
        List<StatsViewletItem> viewlets = new ArrayList<StatsViewletItem>(
                items.size());
        // The two checks are independent, so a node of both types lands in both lists, and a node
        // of neither type is sent to no session call but is still removed in onComplete.
        for (TreeNode node : items)
        {
            if (node instanceof FileItemNode)
            {
                files.add((FileItemNode) node);
            }
            if (node instanceof StatsViewletItem)
            {
                viewlets.add((StatsViewletItem) node);
            }
        }

        int[] ids = new int[files.size()];
        int[] viewletIds = new int[viewlets.size()];

        int p = 0;
        for (FileItemNode node : files)
        {
            ids[p++] = node.getSlideCount();
        }
        p = 0;
        for (StatsViewletItem node : viewlets)
        {
            viewletIds[p++] = node.getId();
        }
        // An empty array skips its call, so deleting only viewlets makes no purgeFiles request.
        if (ids.length > 0)
        {
            getSession().purgeFiles(ids);
        }
        if (viewletIds.length > 0)
        {
            getSession().deleteFiles(viewletIds);
        }
    }

    @Override
    public void onComplete()
    {
        for (TreeNode item : items)
        {
            item.getParent().removeChild(item);
        }
        Navigator.getInstance().fireEvent(new ChangeEvent2(this, 4, items));
    }
}
