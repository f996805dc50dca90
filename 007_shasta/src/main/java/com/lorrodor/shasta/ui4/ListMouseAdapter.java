/*
 * Mouse handling for the settings list. A press selects the row under the pointer, and a double
 * click or a right-button release each schedule follow-up work on the event queue.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class ListMouseAdapter extends MouseAdapter {

    final CaptureSettingsPanel2 owner;

    ListMouseAdapter(CaptureSettingsPanel2 settings) {
        owner = settings;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        // invokeLater defers the work until the current mouse event has finished dispatching.
        if (event.getClickCount() > 1) {
            SwingUtilities.invokeLater(new DeferredRunner(this));
        }
    }

    @Override
    public void mousePressed(MouseEvent event) {
        int index = CaptureSettingsPanel2.getSettingsList(owner).locationToIndex(event.getPoint());
        // locationToIndex gives -1 when the list is empty, and a press below the last row still
        // selects the nearest row.
        if (index != -1) {
            CaptureSettingsPanel2.getSettingsList(owner).setSelectedIndex(index);
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (!SwingUtilities.isRightMouseButton(event)) {
            return;
        }
        SwingUtilities.invokeLater(new PointUpdateTask(owner, event.getPoint()));
    }

}
