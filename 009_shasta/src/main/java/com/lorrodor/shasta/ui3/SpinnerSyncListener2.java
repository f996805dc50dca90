/*
 * Keeps the width spinner in proportion to the height spinner. On a change it sets the width to
 * the rounded product of the height and the owner's aspect ratio; for example, 600 × 1.5 gives
 * 900. The owner's suppressed flag is raised around the update, and any call that arrives while
 * the flag is set returns at once.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Updates the width spinner from the height spinner using the aspect ratio.
 **/
class SpinnerSyncListener2 implements ChangeListener {
    final PageSettingsPanel owner;
    
    SpinnerSyncListener2(PageSettingsPanel owner0) {
        owner = owner0;
    }
    
    public void stateChanged(ChangeEvent e) {
        if (PageSettingsPanel.isSuppressed(owner)) return;
        PageSettingsPanel.setSuppressed(owner, true);
        int windowWidth = ((Integer)PageSettingsPanel.getPageWidthSpinner(owner).getValue()).intValue();
        int windowHeight = ((Integer)PageSettingsPanel.getPageHeightSpinner(owner).getValue()).intValue();
        int newWidth = (int)Math.round(windowHeight * PageSettingsPanel.getAspectRatio(owner));
        PageSettingsPanel.getPageWidthSpinner(owner).setValue(new Integer(newWidth));
        PageSettingsPanel.setSuppressed(owner, false);
    }
}
