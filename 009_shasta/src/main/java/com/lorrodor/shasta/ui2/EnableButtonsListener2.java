/*
 * Action listener that, on any action, enables the range end and range start fields of the
 * PageSelectionDialog it was built with.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableButtonsListener2 implements ActionListener 
{
    final PageSelectionDialog host;
    
    EnableButtonsListener2( PageSelectionDialog host)
    {
        this.host = host;
    }
    
    public void actionPerformed( ActionEvent e)
    {
        // Both fields are reached through static accessors on the dialog class, which take the
        // dialog instance as an argument.
        PageSelectionDialog.rangeEndFieldOf( host).setEnabled( true);
        PageSelectionDialog.rangeStartFieldOf( host).setEnabled( true);
    }
}
