/*
 * Refreshes a folder node's response source against the application frame. Only when the refresh
 * reports success does it fire a change event for the node and clear the node's loading flag.
 */
package com.lorrodor.shasta.browser.model;


import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.browser.Navigator;
import com.lorrodor.shasta.session.BaseApplication;

final class UpdateTask implements Runnable {

    final FolderNode2 owner;

    //~ Constructors

    private UpdateTask(FolderNode2 owner) {
        this.owner = owner;
    }

    public void run() {
        ResponseSource2 source = FolderNode2.sourceOf(owner);
        if (source.refresh(BaseApplication.getInstance().getFrame())) {
            ChangeEvent2 event = new ChangeEvent2(this, 6, owner);
            Navigator.getInstance().fireEvent(event);

            owner.setLoading(false);
        }
    }
}
