/*
 * A Runnable posted by OpenLinkAction; when it runs, it looks up the current document at that
 * moment and starts OperationManager's task on it.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.events.OperationManager;
import com.lorrodor.shasta.view.Document2;

class OpenLinkTask implements Runnable {

    final OpenLinkAction action;

    OpenLinkTask(OpenLinkAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        Document2 document = (Document2) DocumentManager.getInstance().getDocument();
        OperationManager.getInstance().startTask(document);
    }
}
