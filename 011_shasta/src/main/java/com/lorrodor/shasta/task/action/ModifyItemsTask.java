/*
 * Background task that deletes the given library items on the service side. It splits them into
 * file nodes and viewlet stats nodes and sends each group's ids in a separate call. onFinish then
 * removes every item from its parent node and dispatches a change event. Items of neither kind are
 * skipped by execute but still removed from the tree in onFinish. Both methods read
 * LoggerFactory.stopFlag once at entry, and a nonzero value stops the loops early.
 */
package com.lorrodor.shasta.task.action;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.base.BaseAction;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.tables.Session;
import com.lorrodor.shasta.tables.item.CentralFolderNode;
import com.lorrodor.shasta.tables.item.FileNode;
import com.lorrodor.shasta.tables.item.LibraryNode;
import com.lorrodor.shasta.tables.item.ViewletStatsNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class ModifyItemsTask extends Task {
    private LinkedList items;
    private static String taskName;

    static {
        // decodes the task name
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        taskName = new String(chars).intern();
    }

    public ModifyItemsTask(CentralFolderNode centralfoldernode, LinkedList items) {
        super(taskName, DeleteAction.instance.getIcon(), centralfoldernode);
        this.items = items;
    }

    @Override
    public void execute() throws Exception {
        int guard = LoggerFactory.stopFlag;
        List filenodes = new ArrayList(items.size());
        List viewletstatsnodes = new ArrayList(items.size());
        Iterator itemIterator = items.iterator();
        int count;
        while (true) {
            if (itemIterator.hasNext()) {
                LibraryNode librarynode = (LibraryNode) itemIterator.next();
                // count is 1 for a FileNode; after the loop the same variable holds the number of
                // file nodes.
                count = librarynode instanceof FileNode ? 1 : 0;
                if (guard != 0)
                    break;
                // File nodes leave this labeled block through break sorted, so only a node that is
                // not a FileNode reaches the ViewletStatsNode check.
                sorted: {
                    if (count != 0) {
                        filenodes.add((FileNode) librarynode);
                        if (guard == 0)
                            break sorted;
                        LoggerFactory.stopFlag = LoggerFactory.stopFlag == 0 ? 1 : 0;
                    }
                    if (librarynode instanceof ViewletStatsNode)
                        viewletstatsnodes.add((ViewletStatsNode) librarynode);
                }
                if (guard == 0)
                    continue;
            }
            count = filenodes.size();
            break;
        }
        // Both arrays are sized exactly to their groups, for example 2 files and 1 viewlet give
        // lengths 2 and 1.
        int fileIds[] = new int[count];
        int viewletIds[] = new int[viewletstatsnodes.size()];
        int i = 0;
        for (Iterator fileIterator = filenodes.iterator(); fileIterator.hasNext(); ) {
            fileIds[i] = ((FileNode) fileIterator.next()).getFileId();
            i++;
            if (guard != 0)
                break;
        }

        int k = 0;
        Iterator viewletIterator = viewletstatsnodes.iterator();
        while (true) {
            if (viewletIterator.hasNext()) {
                viewletIds[k] = ((ViewletStatsNode) viewletIterator.next()).getViewletId();
                k++;
                if (guard != 0)
                    break;
                continue;
            }
            // Each service call is made only when its group is non-empty, so 2 files and no
            // viewlets trigger deleteFiles alone.
            if (fileIds.length > 0)
                getService().deleteFiles(fileIds);
            break;
        }
        // This runs after deleteFiles, so an exception from that call propagates out of execute
        // before any viewlets are deleted.
        if (viewletIds.length > 0)
            getService().deleteViewlets(viewletIds);
    }

    @Override
    public void onFinish() {
        int guard = LoggerFactory.stopFlag;
        LibraryNode librarynode;
        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            librarynode = (LibraryNode) iterator.next();
            // Every item must have a parent here, since removal goes through getParent.
            librarynode.getParent().removeChild(librarynode);
            if (guard != 0)
                return;
        }

        // Code 4 marks removal, and the removed items are the payload.
        Session.getInstance().dispatch(new ChangeEvent2(this, 4, items));
    }
}
