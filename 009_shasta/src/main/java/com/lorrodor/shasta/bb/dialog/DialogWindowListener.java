package com.lorrodor.shasta.bb.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Class to listen for events on the dialog window.
 * It is used to catch for events where the window is closed.  When
 * that occurs, the dialog is canceled.
 */
class DialogWindowListener extends WindowAdapter {
    /** Back pointer to the dialog. */
    final BaseDialog dialog;


    /**
     * Constructor.
     * @param parent The parent dialog.
     */
    DialogWindowListener(BaseDialog parent) {
        super();
        this.dialog = parent;
    }


    @Override
    public void windowClosed(WindowEvent e) {
        /* If the user caused the close, we're canceled. */
        if (!dialog.isCancelled() && !dialog.isConfirmed()) {
            dialog.cancel();
        }
    }
}
