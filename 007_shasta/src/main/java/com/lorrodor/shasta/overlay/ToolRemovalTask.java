package com.lorrodor.shasta.overlay;

import com.lorrodor.shasta.archive2.DocumentSession;

class ToolRemovalTask implements Runnable {

    final CropTool tool;
    
    ToolRemovalTask(CropTool tool) {
        this.tool = tool;
    }
    
    public void run() {
        DocumentSession.getInstance().removeHandle(tool);
    }
}
