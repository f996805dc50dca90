package com.lorrodor.shasta.ui3;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionForwarder implements ListSelectionListener {
    final ScriptListPanel owner;
    
    SelectionForwarder(ScriptListPanel listPanel) {
        owner = listPanel;
    }

    public void valueChanged(ListSelectionEvent e) {
        ScriptListPanel.showDetailFor(owner);
    }
}
