/*
 * Keeps the panel's hour, minute and second spinners and its unit label enabled only while the
 * panel's timeout box is selected, re-reading the box on each action event.
 */
package com.lorrodor.shasta.quota;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 Enables the time controls of the panel while its timeout box is selected.
 */
class EnableToggleListener 
        implements ActionListener {

    /**
     * Must be non-null, or every action event throws NullPointerException.
     */
    final ScheduleOptionsPanel panel;

    EnableToggleListener(ScheduleOptionsPanel scheduleoptionspanel) {
        panel = scheduleoptionspanel;
    }

    public void actionPerformed(ActionEvent event) {
        ScheduleOptionsPanel.getHoursSpinner(panel).setEnabled(
            ScheduleOptionsPanel.getTimeoutBox(panel).isSelected());
        ScheduleOptionsPanel.getMinutesSpinner(panel).setEnabled(
            ScheduleOptionsPanel.getTimeoutBox(panel).isSelected());
        ScheduleOptionsPanel.getSecondsSpinner(panel).setEnabled(
            ScheduleOptionsPanel.getTimeoutBox(panel).isSelected());
        ScheduleOptionsPanel.getUnitLabel(panel).setEnabled(
            ScheduleOptionsPanel.getTimeoutBox(panel).isSelected());
    }
}
