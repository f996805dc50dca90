/*
 * Button listener that forwards each action to addGroup on the item list panel it was created
 * with.
 */
package com.lorrodor.shasta.account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThirdActionForwarder
        implements ActionListener
{
    final ItemListPanel target;
    ThirdActionForwarder(ItemListPanel panel)
    {
        target = panel;
    }


    public void actionPerformed(ActionEvent evt)
    {
        target.addGroup();
    }
}
