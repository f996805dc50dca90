package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refreshes the rows of the owning panel when an action is performed.
 **/
class ButtonListener implements ActionListener {
    final ScriptListPanel owner;
    
    ButtonListener(ScriptListPanel owner0) {
        owner = owner0;
    }
    
    public void actionPerformed(ActionEvent e) {
        ScriptListPanel.accessReloadRows(owner);  
    }
}
