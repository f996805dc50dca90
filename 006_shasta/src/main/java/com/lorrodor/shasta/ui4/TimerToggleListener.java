/*
 * Keeps the hours, minutes and seconds spinners and the time unit label of a CheckToggleOwner
 * enabled exactly while its timer check is selected, reaching both through the owner's
 * package-level static accessors on each action event.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimerToggleListener implements ActionListener {

    final CheckToggleOwner owner;

    TimerToggleListener(CheckToggleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        CheckToggleOwner.getHoursSpinner(this.owner).setEnabled(CheckToggleOwner.getTimerCheck(this.owner).isSelected());
        CheckToggleOwner.getMinutesSpinner(this.owner).setEnabled(CheckToggleOwner.getTimerCheck(this.owner).isSelected());
        CheckToggleOwner.getSecondsSpinner(this.owner).setEnabled(CheckToggleOwner.getTimerCheck(this.owner).isSelected());
        CheckToggleOwner.getTimeUnitLabel(this.owner).setEnabled(CheckToggleOwner.getTimerCheck(this.owner).isSelected());
    }

}
