package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionTrigger implements ActionListener {
    final MovieImportDialog owner;
    ActionTrigger(MovieImportDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ev) {
        MovieImportDialog.promptResizeStatic(owner);
    }
}
