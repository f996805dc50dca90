/*
 * Button handler that resets the owning panel's state to the registry's root item, returns to the
 * first page and then advances exactly one page, so the sequence always ends one step past the
 * start.
 */
package com.lorrodor.shasta.account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmActionListener implements ActionListener {
    final SummaryPanel owner;

    ConfirmActionListener(final SummaryPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent e) 
    {
        SummaryPanel.getOwner(this.owner).setState(ItemRegistry.getInstance().getRootItem());
        SummaryPanel.getOwner(this.owner).showFirstPage();
        SummaryPanel.getOwner(this.owner).showNextPage();
    }
}
