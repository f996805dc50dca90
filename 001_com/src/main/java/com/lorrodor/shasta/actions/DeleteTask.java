package com.lorrodor.shasta.actions;


import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.browser.Navigator;
import com.lorrodor.shasta.browser.model.ContentItem;
import com.lorrodor.shasta.browser.model.FileNode;
import com.lorrodor.shasta.browser.model.FolderNode2;
import com.lorrodor.shasta.browser.model.ViewletStatNode;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

final class DeleteTask extends BaseTask
{
    private static final String title = "".intern();
    private LinkedList<ContentItem> items;

    public DeleteTask(FolderNode2 folder, LinkedList<ContentItem> items)
    {
        super(title, DeleteAction.instance.getIcon(), folder);
        this.items = items;
    }

    @Override
    public void perform() throws Exception
    {
        List<FileNode> files = new ArrayList<FileNode>(items.size());
        List<ViewletStatNode> viewlets = new ArrayList<ViewletStatNode>(
                items.size());
        for (ContentItem node : items)
        {
            if (node instanceof FileNode)
            {
                files.add((FileNode) node);
            }
            if (node instanceof ViewletStatNode)
            {
                viewlets.add((ViewletStatNode) node);
            }
        }

        int[] ids = new int[files.size()];
        int[] viewletIds = new int[viewlets.size()];

        int p = 0;
        for (FileNode node : files)
        {
            ids[p++] = node.getId();
        }
        p = 0;
        for (ViewletStatNode node : viewlets)
        {
            viewletIds[p++] = node.getViewletId();
        }
        if (ids.length > 0)
        {
            getService().deleteFiles(ids);
        }
        if (viewletIds.length > 0)
        {
            getService().deleteViewlets(viewletIds);
        }
    }

    @Override
    public void finish()
    {
        for (ContentItem item : items)
        {
            item.getParent().removeChild(item);
        }
        Navigator.getInstance().fireEvent(new ChangeEvent2(this, 4, items));
    }
}
