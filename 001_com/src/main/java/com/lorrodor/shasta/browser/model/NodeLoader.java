/*
 * A task that tells the navigator a folder node's contents changed and then clears that node's
 * loading flag, whether it is run or reloaded. The folder node passed as manager is the node whose
 * state it updates. Reload also empties that node's children before it announces the change.
 */
package com.lorrodor.shasta.browser.model;



import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.actions.Task;
import com.lorrodor.shasta.browser.Navigator;

public abstract class NodeLoader extends Task {

    final FolderNode manager;

    private static final String typeName;

    static {
        typeName = "".intern();
    }

    //~ Constructors

    public NodeLoader(FolderNode manager, FolderNode2 owner) {
        super(typeName, FolderNode.getTitle(), owner);
        this.manager = manager;
    }

    @Override
    public void execute() {
        // Fires event type 6 with the folder as its subject, and clears the loading flag only
        // after the listeners have been notified.
        ChangeEvent2 event = new ChangeEvent2(this, 6, manager);
        Navigator.getInstance().fireEvent(event);

        manager.setLoading(false);
    }

    @Override
    public void reload() {
        int count = LoggerFactory.stopFlag;

        super.reload();

        manager.children.clear();

        ChangeEvent2 event = new ChangeEvent2(this, 6, manager);
        Navigator.getInstance().fireEvent(event);

        manager.setLoading(false);

        if (BaseAction.toggled) {
            count++;
            LoggerFactory.stopFlag = count;
        }
    }
}
