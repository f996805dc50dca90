package com.lorrodor.shasta.dialog3;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Cancels the {@link BaseDialog} closed through its title bar unless it was
 * already cancelled or accepted (as 002 dialog2.DialogCloseListener).
 */
class WindowCloseListener extends WindowAdapter
{
    final BaseDialog dialog;

    WindowCloseListener(BaseDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void windowClosed(WindowEvent e)
    {
        if (!dialog.isCancelled() && !dialog.isAccepted())
            dialog.cancel();
    }
}
