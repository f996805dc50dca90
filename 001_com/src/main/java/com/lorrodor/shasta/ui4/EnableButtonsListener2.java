package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This helper class enables the start and end fields whenever
 * an action is performed.
 * 
 */
class EnableButtonsListener2 implements
        ActionListener {
    final InputForm owner;

    // Constructor
    EnableButtonsListener2(InputForm owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        InputForm.getEndField(owner).setEnabled(true);
        InputForm.getStartField(owner).setEnabled(true);
    }
}
