package com.lorrodor.shasta.ui5;

import java.awt.Point;

final class PopupShowTask implements Runnable
{
    private Point location;
    final CaptureSettingsPanel owner;

    public PopupShowTask(CaptureSettingsPanel owner, Point location)
    {
       this.owner = owner;
       this.location = location;
    }

    /**
     * Shows the popup menu over the settings list at the stored location.
     */
    public void run()
    {
        CaptureSettingsPanel.getPopupMenu(owner).show
        (
            CaptureSettingsPanel.getSettingsList(owner),
            location
        );
    }
}
