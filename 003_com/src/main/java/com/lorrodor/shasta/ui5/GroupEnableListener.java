/*
 * Action listener that keeps the owner's hours, minutes and seconds spinners and its duration
 * label enabled only while the owner's duration check box is selected, reaching each component
 * through static ToggleablePanel accessors.
 */
package com.lorrodor.shasta.ui5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the group enable toggle of the owning panel.
 */
final class GroupEnableListener implements ActionListener {

    final ToggleablePanel owner;

    GroupEnableListener(ToggleablePanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The check box state is read again for each component, so all four follow the selection
        // as it stands when the event arrives.
        ToggleablePanel.getHoursSpinner(owner).setEnabled(
                ToggleablePanel.getDurationBox(owner).isSelected());
        ToggleablePanel.getMinutesSpinner(owner).setEnabled(
                ToggleablePanel.getDurationBox(owner).isSelected());
        ToggleablePanel.getSecondsSpinner(owner).setEnabled(
                ToggleablePanel.getDurationBox(owner).isSelected());
        ToggleablePanel.getDurationLabel(owner).setEnabled(
                ToggleablePanel.getDurationBox(owner).isSelected());
    }
}
