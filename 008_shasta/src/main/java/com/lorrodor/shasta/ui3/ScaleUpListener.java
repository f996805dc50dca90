package com.lorrodor.shasta.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Update the width from the height, maintaining aspect ratio
 *
 */
class ScaleUpListener implements ChangeListener
{
    final ImageOptionsPanel panel;

    /**
     * Create and maintain a reference to the dialog
     *
     * @param panel an ImageOptionsPanel dialog
     */
    ScaleUpListener(ImageOptionsPanel panel)
    {
        this.panel = panel;
    }

    /**
     * Set the specified width when the value of the height spinner changes.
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

            width = (int) Math.round((double)height * ImageOptionsPanel.getAspectRatio(panel));
            ImageOptionsPanel.getWidthSpinner(panel).setValue(new Integer(width));

            panel.updateSizeTitle();

            ImageOptionsPanel.setSuppressEvents( panel, false);
        }
    }
}
