package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Choosing the default scope disables the start/end page fields of the search options
 * (as the page range radio listeners of 010 dialog4.PageRangeDialog3).
 */
class DisableButtonsHandler implements ActionListener {
    final SearchOptionsDialog owner;

    DisableButtonsHandler(SearchOptionsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SearchOptionsDialog.getEndField(owner).setEnabled(false);
        SearchOptionsDialog.getStartField(owner).setEnabled(false);
    }
}
