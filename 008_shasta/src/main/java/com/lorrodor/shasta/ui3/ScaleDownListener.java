package com.lorrodor.shasta.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ScaleDownListener implements ChangeListener
{
    final ImageOptionsPanel panel;

    /**
     * Create a new instance of this class, storing the appropriate parent object
     *
     * @param panel an ImageOptionsPanel dialog
     */
    ScaleDownListener(ImageOptionsPanel panel)
    {
        this.panel = panel;
    }

    /**
     * Set the specified height when the value of the width spinner changes.
     * This method ensures that the aspect ratio of the image is maintained
     *
     * @param e a ChangeEvent
     */
    @Override
    public void stateChanged(ChangeEvent e)
    {
        if (!ImageOptionsPanel.isSuppressEvents(panel))
        {
            ImageOptionsPanel.setSuppressEvents( panel, true);

            int width = ((Integer) ImageOptionsPanel.getWidthSpinner(panel).getValue()).intValue();
            int height = ((Integer) ImageOptionsPanel.getHeightSpinner(panel).getValue()).intValue();

            height = (int) Math.round((double)width / ImageOptionsPanel.getAspectRatio(panel));
            ImageOptionsPanel.getHeightSpinner(panel).setValue(new Integer(height));

            panel.updateSizeTitle();

            ImageOptionsPanel.setSuppressEvents( panel, false);
        }
    }
}
