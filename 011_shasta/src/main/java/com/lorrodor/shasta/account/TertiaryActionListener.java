package com.lorrodor.shasta.account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The third button of the summary page: it closes the wizard (as the third
 * button listeners of its twins, 001 ui7.ForwardingActionListener and 007
 * dialog2.ConfirmAction, close theirs first).
 */
class TertiaryActionListener implements ActionListener {
    final SummaryPanel owner;

    TertiaryActionListener(final SummaryPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent e) {
        SummaryPanel.getOwner(this.owner).cancel();
    }
}
