/*
 * Calls ScriptListPanel.accessShowDetail on its owner for every list selection event, including
 * those still adjusting.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ScriptSelectionForwarder implements ListSelectionListener {
    final ScriptListPanel owner;
    
    ScriptSelectionForwarder(ScriptListPanel listPanel) {
        owner = listPanel;
    }

    public void valueChanged(ListSelectionEvent e) {
        ScriptListPanel.accessShowDetail(owner);
    }
}
