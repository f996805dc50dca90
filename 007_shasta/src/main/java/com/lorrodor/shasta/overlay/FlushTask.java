/*
 * Runnable that, when run, calls flush on the tool section of the ToolbarPanel singleton.
 */
package com.lorrodor.shasta.overlay;

import com.lorrodor.shasta.toolbar.ToolbarPanel;

class FlushTask implements Runnable {

    final TextPaneOverlay tool;
    
    FlushTask(TextPaneOverlay tool) {
        this.tool = tool;
    }
    
    public void run() {
        ToolbarPanel.getInstance().getToolSection().flush();
    }
}
