/*
 * Quits the application whenever a node is added and passes any exception from quit to
 * ErrorReporter; removals are ignored, and the ReloadAction owner is only stored.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.document.NodeListener;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.exception.ErrorReporter;

class ShutdownListener implements NodeListener {
    final ReloadAction owner;

    ShutdownListener(ReloadAction orig) {
        owner = orig;
    }

    public void onNodeAdded(com.lorrodor.shasta.document.DocumentItem context) {
        try {
            BaseApplication.getInstance().quit();
        } catch (Exception e) {
            ErrorReporter.getInstance().handleThrowable(e);
        }
    }

    public void onNodeRemoved(com.lorrodor.shasta.document.DocumentItem context) {
    }
}
