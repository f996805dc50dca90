/*
 * Passes each action event on to ListEditorPanel.triggerRefresh for the panel given when it was
 * built, without looking at the event.
 */
package com.lorrodor.shasta.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener implements ActionListener {
    final ListEditorPanel owner;

    ForwardingActionListener(ListEditorPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        ListEditorPanel.triggerRefresh(owner);
    }

}
