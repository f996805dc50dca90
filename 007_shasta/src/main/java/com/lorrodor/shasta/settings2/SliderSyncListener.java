/*
 * Keeps an ImageResizePanel's height spinner matched to its width spinner at the panel's aspect
 * ratio whenever a change event arrives, then refreshes the size title.
 */
package com.lorrodor.shasta.settings2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderSyncListener implements ChangeListener
{
    final ImageResizePanel owner;

    SliderSyncListener(ImageResizePanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent event)
    {
        // The panel's sync flag blocks re-entry: setting the height spinner fires another change
        // event, which this check ignores until the flag is cleared. Example: width 300 and ratio
        // 1.5 give height 200.
        if (!ImageResizePanel.getSizeSynced(this.owner)) {
            ImageResizePanel.setSizeSynced(this.owner, true);
            int width = ((Integer)ImageResizePanel.getWidthSpinner(this.owner).getValue()).intValue();
            int height = ((Integer)ImageResizePanel.getHeightSpinner(this.owner).getValue()).intValue();
            
            height = ((int)Math.round(width / ImageResizePanel.getAspectRatio(this.owner)));
             
            ImageResizePanel.getHeightSpinner(this.owner).setValue(new Integer(height));
            this.owner.updateSizeTitle();
            ImageResizePanel.setSizeSynced(this.owner, false);
        }
    }
}
