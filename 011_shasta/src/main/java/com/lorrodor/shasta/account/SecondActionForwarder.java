/*
 * Button listener that forwards each action to addFolder on the item list panel it was created
 * with.
 */
package com.lorrodor.shasta.account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondActionForwarder
        implements ActionListener
{
    final ItemListPanel target;
    
    SecondActionForwarder(ItemListPanel panel)
    {
        target = panel;
    }


    public void actionPerformed(ActionEvent evt)
    {
        target.addFolder();
    }
}
