package com.lorrodor.shasta.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hides the popup window when an action is performed.
 */

class HideAction implements ActionListener
{
    final PopupWindow dialog;

    /**
     * Creates a hide action for the popup window.
     *
     * @param popupWindow the popup window
     */
    HideAction(PopupWindow popupWindow)
    {
        dialog = popupWindow;
    }

    /**
     * Performs the action to hide the popup window.
     *
     * @param e the action event
     */
    public void actionPerformed(ActionEvent e)
    {
        dialog.hide();
    }
}
