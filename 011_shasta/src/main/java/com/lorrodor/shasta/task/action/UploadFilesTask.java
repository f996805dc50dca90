/*
 * Background task that reads each selected local file into memory and attaches it to that node's
 * file info. It sends the batch to the service's uploadFiles with the target folder and then
 * deletes the local copies. The returned infos replace fileInfos, and onFinish matches them
 * against the session selection and dispatches a change event, so onFinish relies on execute
 * having set that array. A nonzero LoggerFactory.stopFlag read at entry cuts the loops short.
 */
package com.lorrodor.shasta.task.action;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.tables.FileUtils;
import com.lorrodor.shasta.tables.Session;
import com.lorrodor.shasta.tables.item.CentralFolderNode;
import com.lorrodor.shasta.tables.item.FileNode;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.LinkedList;

import javax.activation.DataHandler;
import javax.activation.FileTypeMap;

import org.apache.soap.util.mime.ByteArrayDataSource;

class UploadFilesTask extends Task {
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
                    key = 84;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        taskName = new String(chars).intern();
    }

    public UploadFilesTask(CentralFolderNode centralfoldernode, LinkedList items, String folder) {
        super(taskName, ArchiveAction.instance.getIcon(), centralfoldernode);
        this.items = items;
        this.folder = folder;
    }

    @Override
    public void execute() throws Exception {
        int guard = LoggerFactory.stopFlag;
        // One slot per item; the array is later replaced by the service's result.
        fileInfos = new QFileInfo[items.size()];
        int i = 0;
        QFileInfo qfileinfo;
        File file;
        FileInputStream fileinputstream;
        String contentType;
        ByteArrayDataSource bytearraydatasource;
        FileNode filenode;
        Iterator iterator = items.iterator();
        while (true) {
            if (iterator.hasNext()) {
                filenode = (FileNode) iterator.next();
                qfileinfo = filenode.getFileInfo();
                file = filenode.getFile();
                fileinputstream = new FileInputStream(file);
                // The content type is looked up from the default FileTypeMap for this file.
                contentType = FileTypeMap.getDefaultFileTypeMap().getContentType(file);
                // The data source is built before the stream is closed two lines below, so the
                // file's bytes are taken in at this point.
                bytearraydatasource = new ByteArrayDataSource(fileinputstream, contentType);
                qfileinfo.setDataHandler(new DataHandler(bytearraydatasource));
                fileinputstream.close();
                fileInfos[i] = qfileinfo;
                i++;
                // A nonzero guard leaves after the first file and skips the uploadFiles call
                // entirely.
                if (guard != 0)
                    break;
                continue;
            }
            fileInfos = getService().uploadFiles(fileInfos, folder);
            break;
        }

        FileNode uploadedNode;
        for (Iterator uploadedIterator = items.iterator(); uploadedIterator.hasNext(); ) {
            uploadedNode = (FileNode) uploadedIterator.next();
            // Local files are deleted only after uploadFiles returns, so an exception from the
            // upload leaves every file in place.
            FileUtils.delete(uploadedNode.getFile());
            if (guard != 0)
                break;
        }

    }

    @Override
    public void onFinish() {
        int guard = LoggerFactory.stopFlag;
        LinkedList selection = Session.getInstance().getSelection();
        // If the selection size differs from the number of returned infos, no node is updated and
        // no event is sent.
        if (selection.size() != fileInfos.length)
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
                // The first selection node whose current info equals a returned one takes the
                // returned object, for example three uploaded files update three matching nodes.
                matches = filenode.getFileInfo().equals(qfileinfo);
                if (matches) {
                    filenode.setFileInfo(qfileinfo);
                    break;
                }
            }

            i++;
        } while (true);
        // Code 5 marks changed items, and the whole selection is the payload.
        Session.getInstance().dispatch(new ChangeEvent2(this, 5, selection));
    }
}
