package com.lorrodor.shasta.settings2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listen for changes to the enabled state of the repeat box, and update
 * the enabled state of the rest of the form elements accordingly.
 */
class EnableToggleListener implements ActionListener
{
    final DurationPanel owner;
    EnableToggleListener(DurationPanel owner) {this.owner=owner;}
    
    public void actionPerformed(ActionEvent e)
    {
        DurationPanel.getHoursSpinner(owner).setEnabled(DurationPanel.getRepeatBox(owner).isSelected());
        DurationPanel.getMinutesSpinner(owner).setEnabled(DurationPanel.getRepeatBox(owner).isSelected());
        DurationPanel.getSecondsSpinner(owner).setEnabled(DurationPanel.getRepeatBox(owner).isSelected());
        DurationPanel.getUnitLabel(owner).setEnabled(DurationPanel.getRepeatBox(owner).isSelected());
    }
}
