package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The ActionDelegate forwards action events to the MainFrame.
 */
class StartWorkerActionListener implements ActionListener {

    // Owner
    final MainFrame target;

    /**
     * Creates a delegate for the given frame.
     */
    StartWorkerActionListener(MainFrame target) {
        this.target = target;
    }

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e) {
        MainFrame.runWorker(target);
    }
}
