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
        PageSelectionDialog.getFirstButton( host).setEnabled( true);
        PageSelectionDialog.currentRadioOf( host).setEnabled( true);
    }
}
