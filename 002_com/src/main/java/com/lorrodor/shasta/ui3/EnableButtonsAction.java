package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Choosing the page range scope enables the start/end page fields of the search options
 * (as the page range radio listeners of 010 dialog4.PageRangeDialog3).
 */
class EnableButtonsAction implements ActionListener {
    final SearchOptionsDialog owner;

    EnableButtonsAction(SearchOptionsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SearchOptionsDialog.getEndField(owner).setEnabled(true);
        SearchOptionsDialog.getStartField(owner).setEnabled(true);
    }
}
