package com.lorrodor.shasta.actions;


import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.browser.FileOps;
import com.lorrodor.shasta.browser.Navigator;
import com.lorrodor.shasta.browser.model.ContentItem;
import com.lorrodor.shasta.browser.model.FileNode;
import com.lorrodor.shasta.browser.model.FolderNode2;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.io.File;
import java.util.LinkedList;

final class RefreshTask extends BaseTask
{
    private static final String title = "".intern();
    private LinkedList<ContentItem> items;
    private QFileInfo[] files;

    public RefreshTask(FolderNode2 folder, LinkedList<ContentItem> items)
    {
        super(title, RefreshAction.ZipItem.getIcon(), folder);
        this.items = items;
    }

    @Override
    public void perform() throws Exception
    {
        for (FileNode node : (LinkedList<FileNode>) (LinkedList) items)
        {
            File f = node.getCheckedOutFile();
            if (f.exists())
            {
                FileOps.moveFile(f);
            }
        }
        int[] ids = new int[items.size()];
        int index = 0;
        for (FileNode node : (LinkedList<FileNode>) (LinkedList) items)
        {
            ids[index++] = node.getId();
        }
        files = getService().refreshFiles(ids);
    }

    @Override
    public void finish()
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
            for (FileNode node : (LinkedList<FileNode>) selection)
            {
                if (node.getInfo().equals(info))
                {
                    node.setInfo(info);
                    break;
                }
            }
            index++;
        }
        Navigator.getInstance().fireEvent(new ChangeEvent2(this, 5, selection));
    }
}
