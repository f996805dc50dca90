package com.lorrodor.shasta.ui6;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// Keeps the height spinner in step with the width spinner using the aspect ratio.
class WidthChangeListener implements ChangeListener
{
    WidthChangeListener(ResizeOptionsPanel owner) { this.owner = owner; }

    public void stateChanged(ChangeEvent e) {
        if (! ResizeOptionsPanel.isSuppressEvents(owner)) {
            ResizeOptionsPanel.setSuppressEvents(owner, true);
            Integer width = (Integer)ResizeOptionsPanel.getWidthSpinner(owner).getValue();
            double ratio = ResizeOptionsPanel.getAspectRatio(owner);
            int height = (int)Math.round((double)width.intValue() / ratio);
            ResizeOptionsPanel.getHeightSpinner(owner).setValue(new Integer(height));
            owner.updateSizeTitle();
            ResizeOptionsPanel.setSuppressEvents(owner, false);
        }
    }

    final ResizeOptionsPanel owner;
}
