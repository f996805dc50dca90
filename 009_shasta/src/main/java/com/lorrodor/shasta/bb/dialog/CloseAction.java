package com.lorrodor.shasta.bb.dialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Class to automatically cancel the window.
 * It is used to catch for events where the user presses ESC to
 * close the window.
 * The window is automatically canceled.
 */
class CloseAction extends AbstractAction {
    /** Back pointer to the parent. */
    final BaseDialog dialog;


    /**
     * Constructor.
     * @param e The parent dialog.
     */
    CloseAction(BaseDialog e) {
        super();
        this.dialog = e;
    }


    public void actionPerformed(ActionEvent e) {
        dialog.cancel();
    }
}
