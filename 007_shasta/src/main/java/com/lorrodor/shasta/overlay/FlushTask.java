package com.lorrodor.shasta.overlay;

import com.lorrodor.shasta.help.MainCardPanel;

class FlushTask implements Runnable {

    final TextPaneOverlay tool;
    
    FlushTask(TextPaneOverlay tool) {
        this.tool = tool;
    }
    
    public void run() {
        MainCardPanel.getInstance().getProjectPanel().showOverflowItems();
    }
}
