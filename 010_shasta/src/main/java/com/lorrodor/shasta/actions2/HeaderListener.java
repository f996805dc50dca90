package com.lorrodor.shasta.actions2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Toggles the selection of a {@link NodePanel} of the profile browser and opens
 * it when its icon is pressed (as the copies' label
 * listeners, 003 settings.SwitchPressListener / 002 dialogs.PressToggleAdapter).
 */
final class HeaderListener extends MouseAdapter {

    final NodePanel panel;
    final ProjectBrowserPanel owner;

    HeaderListener(NodePanel panel, ProjectBrowserPanel owner) {
        this.panel = panel;
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        panel.setSelected(!panel.isSelected());
        panel.setExpanded(true);
    }
}
