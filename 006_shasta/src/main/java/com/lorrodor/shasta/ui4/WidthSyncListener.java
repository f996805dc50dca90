/*
 * When called, recomputes the width as the height multiplied by the owner's aspect ratio, rounded,
 * writes it to the width spinner and refreshes the percent title. The adjusting flag is held
 * during the write, so SpinnerSyncListener, which checks the same flag, skips the change this
 * write causes.
 */
package com.lorrodor.shasta.ui4;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// Keeps the width spinner in step with the height spinner using the aspect ratio.
class WidthSyncListener implements ChangeListener
{
    WidthSyncListener(ImageOptionsPanel owner) { this.owner = owner; }
    public void stateChanged(ChangeEvent e) {
        if (! ImageOptionsPanel.isAdjusting(owner)) {
            ImageOptionsPanel.setAdjusting(owner, true);
            Integer width = (Integer)ImageOptionsPanel.getWidthSpinner(owner).getValue();
            Integer height = (Integer)ImageOptionsPanel.getHeightSpinner(owner).getValue();
            double ratio = ImageOptionsPanel.getAspectRatio(owner);
            // Example: height 267 with ratio 1.5 gives 400.5, which Math.round turns into width
            // 401.
            width = ((int)Math.round((double)height.intValue() * ratio));
            ImageOptionsPanel.getWidthSpinner(owner).setValue(new Integer(
                    width));
            owner.updatePercentTitle();
            ImageOptionsPanel.setAdjusting(owner, false);
        }
    }
    final ImageOptionsPanel owner;
}
