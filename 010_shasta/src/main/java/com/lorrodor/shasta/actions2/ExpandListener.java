package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.menu.ContextPopupMenu;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Mouse listener of a whole {@link NodePanel} of the profile browser: a click
 * opens or closes the node and selects it; the popup trigger shows the
 * browser's popup menu.
 */
final class ExpandListener extends MouseAdapter {

    final NodePanel panel;
    final ProjectBrowserPanel owner;

    ExpandListener(NodePanel panel, ProjectBrowserPanel owner) {
        this.panel = panel;
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        if (event.isPopupTrigger()) {
            showPopup(event);
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (event.isPopupTrigger()) {
            showPopup(event);
        }
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (SwingUtilities.isLeftMouseButton(event)) {
            panel.setSelected(true);
            panel.setExpanded(!panel.isExpanded());
        }
    }

    private void showPopup(MouseEvent event) {
        panel.setSelected(true);
        ContextPopupMenu menu = ProjectBrowserPanel.getPopupMenu(owner);
        menu.showAt(panel, event.getPoint());
    }
}
