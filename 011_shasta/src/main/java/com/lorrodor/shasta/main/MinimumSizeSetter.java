package com.lorrodor.shasta.main;

import com.lorrodor.shasta.panel.TabPanel;

class MinimumSizeSetter implements Runnable {

    final MainFrame frame;
    final TabPanel component;

    MinimumSizeSetter(MainFrame frame, TabPanel component) {
        this.frame = frame;
        this.component = component;
    }

    public void run() {
        component.setMinimumSize(null);
    }
}
