/*
 * Runnable that, when run, removes the given CropTool from the DocumentManager singleton's
 * listeners.
 */
package com.lorrodor.shasta.overlay;

import com.lorrodor.shasta.document.DocumentManager;

class ToolRemovalTask implements Runnable {

    final CropTool tool;
    
    ToolRemovalTask(CropTool tool) {
        this.tool = tool;
    }
    
    public void run() {
        DocumentManager.getInstance().removeListener(tool);
    }
}
