package com.lorrodor.shasta.overlay;

import com.lorrodor.shasta.archive2.AppController;

class ToolRemovalTask implements Runnable {

    final CropTool tool;
    
    ToolRemovalTask(CropTool tool) {
        this.tool = tool;
    }
    
    public void run() {
        AppController.getInstance().removeListener(tool);
    }
}
