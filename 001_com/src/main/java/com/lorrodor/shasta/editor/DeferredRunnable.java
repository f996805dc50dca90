/*
 * Runnable that, when run, removes the held OverlayTool from the DocumentManager singleton's
 * listeners, so the removal can be scheduled for later.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.document.DocumentManager;

class DeferredRunnable implements Runnable {
    
    final OverlayTool target;

    DeferredRunnable(OverlayTool target) {
        this.target = target;
    }

    public void run() {
        DocumentManager.getInstance().removeListener(target);
    }

}
