/*
 * On a window-closing request, runs the shared export-all action with a null event and does
 * nothing else.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.lb.export.ExportAllAction;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class WindowCloseHandler extends WindowAdapter {

    final MainFrame frame;

    WindowCloseHandler(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        ExportAllAction.INSTANCE.actionPerformed(null);
    }
}
