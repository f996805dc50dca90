/*
 * Swing action that ends the current tool by asking ToolManager to reset it; SelectTool binds it
 * to Escape.
 */
package com.lorrodor.shasta.events;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseAction extends AbstractAction {

    public void actionPerformed(ActionEvent e) {
        ToolManager.getInstance().resetTool();
    }
}
