/*
 * Uploads the selected file nodes' checked-out files to a destination folder and updates the nodes
 * with the returned info. perform attaches each file's content to the node's own info, sends the
 * array to uploadFiles, and keeps the returned array in files. finish copies matching entries into
 * the selected nodes and fires an item event.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.browser.FileOps;
import com.lorrodor.shasta.browser.ItemEvent2;
import com.lorrodor.shasta.browser.Navigator;
import com.lorrodor.shasta.browser.model.ContentItem;
import com.lorrodor.shasta.browser.model.FileNode;
import com.lorrodor.shasta.browser.model.FolderNode2;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedList;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileTypeMap;

import org.apache.soap.util.mime.ByteArrayDataSource;

final class UploadTask extends BaseTask
{
    private static final String title = "".intern();
    private LinkedList<ContentItem> items;
    private String folder;
    private QFileInfo[] files;

    public UploadTask(FolderNode2 folder, LinkedList<ContentItem> items,
            String destFolder)
    {
        super(title, DeleteAction2.instance.getIcon(), folder);
        this.items = items;
        this.folder = destFolder;
    }

    @Override
    public void perform() throws Exception
    {
        this.files = new QFileInfo[items.size()];
        int ptr = 0;
        for (FileNode node : (LinkedList<FileNode>) (LinkedList) items)
        {
            QFileInfo info = node.getInfo();
            // The content type is looked up from the default FileTypeMap for this file, and the
            // input stream is closed once the data source has been built from it.
            File f = node.getCheckedOutFile();
            FileInputStream stream = new FileInputStream(f);
            DataSource ds = new ByteArrayDataSource(stream, FileTypeMap.getDefaultFileTypeMap().getContentType(f));
            DataHandler dh = new DataHandler(ds);
            info.setDataHandler(dh);
            stream.close();
            files[ptr++] = info;
        }
        // The returned array replaces the one sent, so finish sees the service's version of each
        // info.
        this.files = getService().uploadFiles(files, folder);
        // Files are handed to FileOps.moveFile only after uploadFiles returns; if it throws, no
        // checked-out file is moved.
        for (FileNode node : (LinkedList<FileNode>) (LinkedList) items)
        {
            File f = node.getCheckedOutFile();
            FileOps.moveFile(f);
        }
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
        Navigator.getInstance().fireEvent(new ItemEvent2(this, 5, selection));
    }
}
