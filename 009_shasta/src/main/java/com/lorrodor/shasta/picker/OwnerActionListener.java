package com.lorrodor.shasta.picker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action listener which forwards its events to the progress panel.
 */

class OwnerActionListener implements ActionListener {
    
    final ProgressPanel owner;

    /**
     * Creates the listener.
     *
     * @param owner the progress panel controller
     */
    OwnerActionListener(ProgressPanel owner) {
        this.owner = owner;
    }

    /**
     * Passes the action on to the progress panel.
     *
     * @param e the relevant action event
     */
    public void actionPerformed(ActionEvent e) {
        ProgressPanel.beginCapture(owner);
    }

}
