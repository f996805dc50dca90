/*
 * Disables the control panel's to and from fields whenever the action fires, reaching them through
 * ControlPanel's static accessors.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableButtonsListener implements ActionListener {
    final ControlPanel panel;
    
    DisableButtonsListener(ControlPanel panel) {
        this.panel = panel;
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // Neither field is re-enabled by this listener.
        ControlPanel.getToField(panel).setEnabled(false);
        ControlPanel.getFromField(panel).setEnabled(false);
    }
    
}
