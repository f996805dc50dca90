/*
 * Base for background tasks tied to a FileNode, with subclasses supplying the work. On success or
 * failure the task fires a code-6 change event for the node through the selection manager and
 * clears its loading flag. On failure it first lets the superclass report the failure and empties
 * the node's children.
 */
package com.lorrodor.shasta.browse;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.ui4.SelectionManager;
import com.lorrodor.shasta.action.BackgroundTask;

public abstract class DelegatingTask extends BackgroundTask {
    final FileNode owner;
    /**
     * Shared task label, built once at class load and interned; every instance passes it to the
     * superclass constructor.
     */
    private static String label;

    static {
    	char buf[];
        buf = "".toCharArray();
        for(int i = 0; i < buf.length; i++)
            buf[i] ^= (i % 5 == 0 ? 38 : i % 5 == 1 ? 112 : i % 5 == 2 ? 76 : i % 5 == 3 ? 56 : 119);

        label = (new String(buf)).intern();
    }

    public DelegatingTask(FileNode item, ViewletFolderItem parent) {
        super(label, FileNode.getTaskOwner(), parent);
        owner = item;
    }

    @Override
    public void onSuccess() {
        ChangeEvent2 ev = new ChangeEvent2(this, 6, owner);
        SelectionManager.getInstance().fireEvent(ev);
        owner.setLoading(false);
    }

    @Override
    public void reportFailure() {
        boolean toggle = ItemBase.toggle;
        super.reportFailure();
        // Children are emptied before the event is fired, so listeners reacting to it see a node
        // with no children.
        owner.children.clear();
        ChangeEvent2 ev = new ChangeEvent2(this, 6, owner);
        SelectionManager.getInstance().fireEvent(ev);
        owner.setLoading(false);
        if (LoggerFactory.stopFlag != 0) {
            ItemBase.toggle = !toggle;
        }
    }
}
