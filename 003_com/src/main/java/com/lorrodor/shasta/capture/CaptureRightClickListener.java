/*
 * Cancels the screen capture frame on any mouse press not made with button 1, the primary button.
 */
package com.lorrodor.shasta.capture;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CaptureRightClickListener extends MouseAdapter
{

    CaptureRightClickListener(ScreenCaptureFrame settingsdialog)
    {
        super();
        dialog = settingsdialog;
    }

    @Override
    public void mousePressed(MouseEvent mouseevent)
    {
        // A press reporting NOBUTTON (0) also cancels.
        if(mouseevent.getButton() != 1)
            dialog.cancel();
    }

    final ScreenCaptureFrame dialog;
}
