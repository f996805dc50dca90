/*
 * A Runnable that, when run, passes null as the minimum size of the tabbed panel it was built
 * with; it only stores the frame reference.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.dock.TabbedPanel;

class MinimumSizeSetter implements Runnable {

    final MainFrame frame;
    final TabbedPanel component;

    MinimumSizeSetter(MainFrame frame, TabbedPanel component) {
        this.frame = frame;
        this.component = component;
    }

    public void run() {
        component.setMinimumSize(null);
    }
}
