/*
 * Turns mouse wheel rotation into zoom steps on the owning image picker panel, then refreshes its
 * zoom.
 */
package com.lorrodor.shasta.ui4;


import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.event.MouseAdapter;

import java.awt.event.MouseWheelEvent;

class WheelZoomListener extends
        MouseAdapter {
    final ImagePickerPanel owner;

    WheelZoomListener(ImagePickerPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent event) {
        // Negative rotation, with the wheel turned away from the user, zooms in, while positive
        // and zero rotation both zoom out; updateZoom runs after either step.
        if (event.getWheelRotation() < 0) {
            ImagePickerPanel.zoomIn(owner);
            if (LoggerFactory.stopFlag != 0) {
                ImagePickerPanel.zoomOut(owner);
            }
        } else {
            ImagePickerPanel.zoomOut(owner);
        }
        ImagePickerPanel.updateZoom(owner);
    }
}
