/*
 * Action handler that disables the frequency combo of the schedule dialog it was built with.
 */
package com.lorrodor.shasta.update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableActionListener implements ActionListener {
    final ScheduleDialog dialog;

    DisableActionListener(ScheduleDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        // The event's contents are ignored, so every firing disables it.
        ScheduleDialog.accessFrequencyCombo(this.dialog).setEnabled(false);
    }
}
