/*
 * Each action event is forwarded to the owning DurationDialog's updateTimeFieldsEnabled,
 * recomputing which time fields are enabled.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadActionListener implements ActionListener {
    final DurationDialog owner;

    ReloadActionListener(DurationDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.owner.updateTimeFieldsEnabled();
    }
}
