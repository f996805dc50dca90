/*
 * When its action fires, this listener disables the given print dialog's to and from fields, which
 * it reaches through the dialog's static accessors.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableButtonsListener2 implements ActionListener {
    final PrintOptionsDialog dialog;
    
    
    DisableButtonsListener2(final PrintOptionsDialog forDialog) {
        
        dialog = forDialog;
    }
    
    
    public void actionPerformed(ActionEvent e) {
        PrintOptionsDialog.getToField(dialog).setEnabled(false);
        PrintOptionsDialog.getFromField(dialog).setEnabled(false);
    }
    
}
