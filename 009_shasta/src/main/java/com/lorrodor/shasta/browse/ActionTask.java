/*
 * Runnable that checks whether its folder item's source is available against the application
 * frame; if so, it fires a code-6 change event for that item through the selection manager and
 * clears the item's loading flag.
 */
package com.lorrodor.shasta.browse;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.ui4.SelectionManager;

class ActionTask implements Runnable {
    final ViewletFolderItem owner;

    public void run() {
        if(ViewletFolderItem.sourceOf(owner).isAvailable(Application.getInstance().getFrame())) {
            ChangeEvent2 ev = new ChangeEvent2(this, 6, owner);
            SelectionManager.getInstance().fireEvent(ev);
            owner.setLoading(false);
        }
    }

    private ActionTask(ViewletFolderItem item) {
        owner = item;
    }

    /**
     * Package-level entry point; the unused token argument only selects this overload, which
     * delegates to the private constructor.
     */
    ActionTask(ViewletFolderItem item, PrivateCtorToken privateCtorToken) {
        this(item);
    }
}
