/*
 * Treats a double click in the owner ChoiceDialog as a confirmation: any mouse click whose click
 * count is above one calls ChoiceDialog.confirm.
 */
package com.lorrodor.shasta.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickAdapter extends MouseAdapter
{
    final ChoiceDialog owner;

    DoubleClickAdapter(ChoiceDialog choiceDialog)
    {
        owner = choiceDialog;
    }

    @Override
    public void mouseClicked(MouseEvent mouseevent)
    {
        if(mouseevent.getClickCount() > 1)
            ChoiceDialog.confirm(owner);
    }
}
