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
        ToggleablePanel.getFirstGroupComponent(owner).setEnabled(
                ToggleablePanel.getGroupToggle(owner).isSelected());
        ToggleablePanel.getSecondGroupComponent(owner).setEnabled(
                ToggleablePanel.getGroupToggle(owner).isSelected());
        ToggleablePanel.getThirdGroupComponent(owner).setEnabled(
                ToggleablePanel.getGroupToggle(owner).isSelected());
        ToggleablePanel.getFourthGroupComponent(owner).setEnabled(
                ToggleablePanel.getGroupToggle(owner).isSelected());
    }
}
