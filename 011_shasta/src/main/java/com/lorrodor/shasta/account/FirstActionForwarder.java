/*
 * Button listener that forwards each action to addItem on the item list panel it was created with.
 */
package com.lorrodor.shasta.account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstActionForwarder
        implements ActionListener
{
    final ItemListPanel target;
    FirstActionForwarder(ItemListPanel panel)
    {
        target = panel;
    }


    public void actionPerformed(ActionEvent evt)
    {
        target.addItem();
    }
}
