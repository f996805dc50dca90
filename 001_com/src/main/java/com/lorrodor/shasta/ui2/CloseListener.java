/*
 * Action listener that hides the PopupWindow passed to its constructor each time an action event
 * reaches it.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener
    implements ActionListener
{

    final PopupWindow popup;

    CloseListener(PopupWindow popupwindow)
    {
        super();
        this.popup = popupwindow;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        this.popup.hide();
    }
}
