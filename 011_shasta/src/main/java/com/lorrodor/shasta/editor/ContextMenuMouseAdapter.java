/*
 * Mouse handler for a GroupPanel. Any press expands the group. A right-button release opens the
 * history menu of the popup's owner at the event's point, shown on the popup.
 */
package com.lorrodor.shasta.editor;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class ContextMenuMouseAdapter extends MouseAdapter {
    final NavigationPanel panel;
    final GroupPanel popup;

    ContextMenuMouseAdapter(GroupPanel popup, NavigationPanel panel) {
        this.popup = popup;
        this.panel = panel;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        popup.setExpanded(true);
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (SwingUtilities.isRightMouseButton(event)) {
            Point point = event.getPoint();
            NavigationPanel.getHistoryMenu(popup.owner).showAt(popup, point);
        }
    }
}
