/*
 * Passes each action on to the schedule dialog's start routine, telling it whether Ctrl was held.
 */
package com.lorrodor.shasta.update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;

class ModifierKeyListener implements ActionListener {
    final ScheduleDialog dialog;

    ModifierKeyListener(ScheduleDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        // Tests only the Ctrl bit, so Ctrl+Shift also gives true.
        boolean ctrlDown = (event.getModifiers() & InputEvent.CTRL_MASK) != 0;
        ScheduleDialog.accessStartRun(this.dialog, ctrlDown);
    }
}
