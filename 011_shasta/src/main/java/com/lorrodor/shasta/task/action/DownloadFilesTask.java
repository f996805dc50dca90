/*
 * Background task that fetches the contents of the selected files from the service and writes each
 * one into a local folder. Afterwards it refreshes the matching selection nodes with the returned
 * file info. execute gathers the file ids, calls downloadFiles, streams each returned DataHandler
 * to disk through resolveTarget, and drops the handler once written. onFinish then matches the
 * stored fileInfos against the session selection and dispatches a change event. A nonzero
 * LoggerFactory.stopFlag read at entry cuts the loops short.
 */
package com.lorrodor.shasta.task.action;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.tables.Session;
import com.lorrodor.shasta.tables.item.CentralFolderNode;
import com.lorrodor.shasta.tables.item.FileNode;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;

import javax.activation.DataHandler;
import javax.activation.DataSource;

import org.apache.soap.util.mime.ByteArrayDataSource;

class DownloadFilesTask extends Task {
    /**
     * Destination directory, passed both to the service call and to resolveTarget for each written
     * file.
     */
    private String folder;
    private LinkedList items;
    private QFileInfo fileInfos[];
    private static String taskName;

    static {
        // decodes the task name
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        taskName = new String(chars).intern();
    }

    public DownloadFilesTask(CentralFolderNode centralfoldernode, LinkedList items, String folder) {
        super(taskName, CopyAction.instance.getIcon(), centralfoldernode);
        this.items = items;
        this.folder = folder;
    }

    @Override
    public void execute() throws Exception {
        int guard = LoggerFactory.stopFlag;
        int fileIds[] = new int[items.size()];
        int i = 0;
        Iterator iterator = items.iterator();
        while (true) {
            if (iterator.hasNext()) {
                fileIds[i] = ((FileNode) iterator.next()).getFileId();
                i++;
                // With a zero guard the loop keeps collecting ids; a nonzero guard leaves after
                // the first id without calling downloadFiles, so fileInfos stays null and nothing
                // is written.
                if (guard == 0)
                    continue;
            } else {
                fileInfos = getService().downloadFiles(fileIds, folder);
            }
            break;
        }

        if (fileInfos != null) {
            OutputStream stream = null;
            try {
                for (i = 0; i < fileInfos.length; i++) {
                    QFileInfo qfileinfo = fileInfos[i];
                    DataHandler datahandler = qfileinfo.getDataHandler();
                    DataSource datasource = datahandler.getDataSource();
                    // Copies the downloaded content into an in-memory data source before the
                    // output file is opened.
                    ByteArrayDataSource bytearraydatasource = new ByteArrayDataSource(datasource.getInputStream(), datahandler.getContentType());
                    stream = new BufferedOutputStream(new FileOutputStream(resolveTarget(folder, qfileinfo.getName())));
                    bytearraydatasource.writeTo(stream);
                    stream.flush();
                    stream.close();
                    // Nulling the reference after a successful close keeps the finally block from
                    // closing the same stream a second time.
                    stream = null;
                    // Drops this info object's reference to the downloaded content, while the info
                    // itself stays in fileInfos for onFinish.
                    qfileinfo.setDataHandler(null);
                    if (guard != 0)
                        break;
                }

            } finally {
                // Closes a stream left open when a write threw; errors from this close are
                // swallowed so the original exception propagates.
                if (stream != null)
                    try {
                        stream.flush();
                        stream.close();
                    } catch (Exception exception) {
                    }
            }
        }
    }

    /**
     * Rejects names that would land outside the folder by comparing canonical paths. For example,
     * with folder /tmp/dl and name ../x the target resolves to /tmp/x, which does not start with
     * /tmp/dl/, so an IOException carrying the name is thrown.
     */
    private static File resolveTarget(String folder, String name) throws IOException {
        File target = new File(folder, name);
        String basePath = new File(folder, ".").getCanonicalPath();
        // The trailing separator stops a sibling such as /tmp/dl2/x from passing the prefix test
        // against /tmp/dl.
        if (!basePath.endsWith(File.separator))
            basePath += File.separator;
        if (!target.getCanonicalPath().startsWith(basePath))
            throw new IOException(name);
        return target;
    }

    @Override
    public void onFinish() {
        int guard = LoggerFactory.stopFlag;
        LinkedList selection = Session.getInstance().getSelection();
        // A null fileInfos, left when execute stopped before the service call, ends onFinish here
        // without dispatching.
        if (fileInfos == null || selection.size() != fileInfos.length)
            return;
        int i = 0;
        do {
            if (i >= fileInfos.length)
                break;
            QFileInfo qfileinfo = fileInfos[i];
            if (guard != 0)
                return;
            boolean matches;
            for (Iterator iterator = selection.iterator(); iterator.hasNext(); ) {
                FileNode filenode = (FileNode) iterator.next();
                matches = filenode.getFileInfo().equals(qfileinfo);
                if (matches) {
                    filenode.setFileInfo(qfileinfo);
                    break;
                }
            }

            i++;
        } while (true);
        Session.getInstance().dispatch(new ChangeEvent2(this, 5, selection));
    }
}
