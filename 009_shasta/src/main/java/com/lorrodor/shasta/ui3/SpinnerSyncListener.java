/*
 * Change listener that sets the owning PageSettingsPanel's height spinner to the width spinner's
 * value divided by the panel's aspect ratio, rounded to the nearest integer. The suppressed flag
 * is raised for the length of the update, so a change event fired while the height is being set is
 * ignored rather than starting another update.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SpinnerSyncListener implements ChangeListener {
    
    SpinnerSyncListener(PageSettingsPanel boss) {
        
        super();
        this.owner = boss;
    }
    final PageSettingsPanel owner;
    /**
     *  Recomputes the page height from the width and the aspect ratio
     *  whenever a spinner value changes.
     */
    public void stateChanged(ChangeEvent e) {
        
        if (!PageSettingsPanel.isSuppressed(owner)) {

            PageSettingsPanel.setSuppressed(owner, true);
            
            int width = ((Integer) PageSettingsPanel.getPageWidthSpinner(owner).getValue()).intValue();
            int height = ((Integer) PageSettingsPanel.getPageHeightSpinner(owner).getValue()).intValue();            
            
            // The height read just before is overwritten. For example, width 800 and aspect ratio
            // 1.333 give about 600.15, which rounds to 600.
            height = (int) Math.round(((double)width) / PageSettingsPanel.getAspectRatio(owner));            
            
            PageSettingsPanel.getPageHeightSpinner(owner).setValue(new Integer(height));
            
            PageSettingsPanel.setSuppressed(owner, false);
        }    
    }
}
