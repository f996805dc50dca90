/*
 * When called, recomputes the height as the width divided by the owner's aspect ratio, rounded,
 * writes it to the height spinner and refreshes the percent title. The owner's adjusting flag is
 * set during the update, so any listener that checks it, as WidthSyncListener does, skips the
 * change this write causes.
 */
package com.lorrodor.shasta.ui4;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// Keeps the height spinner in step with the width spinner using the aspect ratio.
class SpinnerSyncListener implements ChangeListener
{
    SpinnerSyncListener(ImageOptionsPanel owner) { this.owner = owner; }
    public void stateChanged(ChangeEvent e) {
        if (! ImageOptionsPanel.isAdjusting(owner)) {
            ImageOptionsPanel.setAdjusting(owner, true);
            Integer width = (Integer)ImageOptionsPanel.getWidthSpinner(owner).getValue();
            Integer height = (Integer)ImageOptionsPanel.getHeightSpinner(owner).getValue();
            double ratio = ImageOptionsPanel.getAspectRatio(owner);
            // Example: width 400 with ratio 1.5 gives 266.67, which rounds to height 267.
            height = ((int)Math.round((double)width.intValue() / ratio));
            ImageOptionsPanel.getHeightSpinner(owner).setValue(new Integer(
                    height));
            owner.updatePercentTitle();
            ImageOptionsPanel.setAdjusting(owner, false);
        }
    }
    final ImageOptionsPanel owner;
}
