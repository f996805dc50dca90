/*
 * Downloads the selected file nodes from the session into a local folder and refreshes their file
 * info afterwards. execute asks searchFiles for the nodes' ids and writes each returned item's
 * content under the destination folder, keeping the returned array in files; onComplete reads that
 * array to update matching selected nodes and fire a change event.
 */
package com.lorrodor.shasta.actions;


import com.lorrodor.shasta.action2.BackgroundTask;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.browser.Navigator;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;

import javax.activation.DataHandler;
import javax.activation.DataSource;

import org.apache.soap.util.mime.ByteArrayDataSource;

final class DownloadTask extends BackgroundTask
{
    private static final String title = "".intern();
    private LinkedList<TreeNode> items;
    /**
     * Local destination directory, passed to searchFiles and used as the base for every written
     * file.
     */
    private String folder;
    private QFileInfo[] files;

    public DownloadTask(FolderNode folder, LinkedList<TreeNode> items,
            String destFolder)
    {
        super(title, ExportAction.instance.getName4(), folder);
        this.items = items;
        this.folder = destFolder;
    }

    @Override
    public void execute() throws Exception
    {
        int index = 0;
        int[] ids = new int[items.size()];
        for (TreeNode item : items)
        {
            ids[index++] = ((FileItemNode) item).getSlideCount();
        }
        files = getSession().searchFiles(ids, folder);
        if (files == null)
        {
            return;
        }
        OutputStream stream = null;
        try
        {
            for (QFileInfo inf : files)
            {
                DataHandler dh = inf.getDataHandler();
                DataSource ds = dh.getDataSource();
                ByteArrayDataSource f = new ByteArrayDataSource(ds.getInputStream(),
                        dh.getContentType());
                stream = new BufferedOutputStream(new FileOutputStream(
                        resolveTarget(folder, inf.getName())));
                f.writeTo(stream);
                stream.flush();
                stream.close();
                // Clearing stream after each close keeps the finally block from closing it again;
                // stream is non-null there only when a write failed midway.
                stream = null;
                // Drops the content from the info once it is written, so the array kept for
                // onComplete no longer references it.
                inf.setDataHandler(null);
            }
        }
        finally
        {
            if (stream != null)
            {
                try
                {
                    stream.flush();
                    stream.close();
                }
                catch (Exception ignore)
                {
                }
            }
        }
    }

    /**
     * Builds the target file and throws IOException unless its canonical path lies inside the
     * canonical base. With base /tmp/out, the name a.txt passes and ../x resolves to /tmp/x and
     * fails. The appended separator stops /tmp/outer/x from matching /tmp/out. The non-canonical
     * target is what gets returned.
     */
    private static File resolveTarget(String base, String name)
            throws IOException
    {
        File target = new File(base, name);
        File dir = new File(base, ".").getCanonicalFile();
        File canonical = target.getCanonicalFile();
        String prefix = dir.getPath();
        if (!prefix.endsWith(File.separator))
        {
            prefix += File.separator;
        }
        if (!canonical.getPath().startsWith(prefix))
        {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    @Override
    public void onComplete()
    {
        LinkedList selection = Navigator.getInstance()
                .getSelection();
        // Only update when the selection still matches the returned files
        if (files == null || selection.size() != files.length)
        {
            return;
        }
        int index = 0;
        while (index < files.length)
        {
            QFileInfo info = files[index];
            // The first selected node whose info equals the returned one takes it over; a returned
            // item with no match is skipped.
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
