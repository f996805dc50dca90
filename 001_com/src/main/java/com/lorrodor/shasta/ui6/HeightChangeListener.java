package com.lorrodor.shasta.ui6;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// Keeps the width spinner in step with the height spinner using the aspect ratio.
class HeightChangeListener implements ChangeListener
{
    HeightChangeListener(ResizeOptionsPanel owner) { this.owner = owner; }

    public void stateChanged(ChangeEvent e) {
        if (! ResizeOptionsPanel.isSuppressEvents(owner)) {
            ResizeOptionsPanel.setSuppressEvents(owner, true);
            Integer height = (Integer)ResizeOptionsPanel.getHeightSpinner(owner).getValue();
            double ratio = ResizeOptionsPanel.getAspectRatio(owner);
            int width = (int)Math.round((double)height.intValue() * ratio);
            ResizeOptionsPanel.getWidthSpinner(owner).setValue(new Integer(width));
            owner.updateSizeTitle();
            ResizeOptionsPanel.setSuppressEvents(owner, false);
        }
    }

    final ResizeOptionsPanel owner;
}
