/*
 * Runnable that detaches a TextPaneOverlay: it removes its handle from AppController, unregisters
 * it from SelectionManager, then passes it to SelectionManager.notifySource.
 */
package com.lorrodor.shasta.overlay;

import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.app.SelectionManager;

class DeactivateTask implements Runnable {

    final TextPaneOverlay tool;
    
    DeactivateTask(TextPaneOverlay tool) {
        this.tool = tool;
    }
    
    public void run() {
        AppController.getInstance().removeHandle(tool);
        SelectionManager.getInstance().removeListener(tool);
        SelectionManager.getInstance().notifySource(tool);
    }
}
