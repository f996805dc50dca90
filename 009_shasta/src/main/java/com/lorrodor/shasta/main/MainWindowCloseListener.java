package com.lorrodor.shasta.main;

import com.lorrodor.shasta.export3.ExportSelectedAction;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This class represents the listener of main window closing.
 */

class MainWindowCloseListener extends WindowAdapter {
    final ViewletBuilderFrame frame;
    MainWindowCloseListener(ViewletBuilderFrame frame) {
        this.frame = frame;
    }



    /**
     * Action execution.
     *
     * @param e The event.
     */
    @Override
    public void windowClosing(WindowEvent e) {
        ExportSelectedAction.INSTANCE.actionPerformed(null);
    }
}
