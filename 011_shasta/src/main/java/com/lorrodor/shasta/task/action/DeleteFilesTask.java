/*
 * Background task that deletes the selected files from local disk, then asks the service for
 * current file info on the same file ids and writes it back into the session selection. execute
 * runs first and fills fileInfos, and onFinish reads that array, so it depends on execute having
 * completed. Both methods read LoggerFactory.stopFlag once at entry and stop iterating when it is
 * nonzero.
 */
package com.lorrodor.shasta.task.action;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.tables.FileUtils;
import com.lorrodor.shasta.tables.Session;
import com.lorrodor.shasta.tables.item.CentralFolderNode;
import com.lorrodor.shasta.tables.item.FileNode;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.util.Iterator;
import java.util.LinkedList;

class DeleteFilesTask extends Task {
    /**
     * FileNode objects whose local files are deleted and whose ids are sent to the service.
     */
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
                    key = 14;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        taskName = new String(chars).intern();
    }

    public DeleteFilesTask(CentralFolderNode centralfoldernode, LinkedList items) {
        super(taskName, DeleteFilesAction.instance.getIcon(), centralfoldernode);
        this.items = items;
    }

    @Override
    public void execute() throws Exception {
        int guard = LoggerFactory.stopFlag;
        Iterator iterator = items.iterator();
        int count;
        while (true) {
            if (iterator.hasNext()) {
                FileNode filenode = (FileNode) iterator.next();
                // count is 1 when the file exists, so only existing files are deleted; after the
                // loop the same variable becomes the id array size.
                count = filenode.getFile().exists() ? 1 : 0;
                // With a nonzero guard the loop exits after checking the first file, before
                // deleting it, and count keeps that 0 or 1 as the array size below.
                if (guard != 0)
                    break;
                if (count != 0)
                    FileUtils.delete(filenode.getFile());
                continue;
            }
            // On the normal path there is one id slot per item, for example 3 items give a
            // 3-element array.
            count = items.size();
            break;
        }

        int fileIds[] = new int[count];
        int i = 0;
        for (Iterator idIterator = items.iterator(); idIterator.hasNext(); ) {
            fileIds[i] = ((FileNode) idIterator.next()).getFileId();
            i++;
            if (guard != 0)
                return;
        }

        // The result is kept for onFinish, which runs afterwards.
        fileInfos = getService().getFileInfos(fileIds);
    }

    @Override
    public void onFinish() {
        int guard = LoggerFactory.stopFlag;
        LinkedList selection = Session.getInstance().getSelection();
        // If the selection no longer has exactly as many entries as the service returned, nothing
        // is updated and no event is dispatched.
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
                // Matching uses equals on the old info; the first matching node gets the returned
                // object, so each returned info updates at most one node.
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
