/*
 * Listens for an action event and answers every action by calling CaptureSizeDialog.refreshLayout
 * on the dialog it was built for.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener implements ActionListener
{

	final CaptureSizeDialog owner;

    ButtonActionListener(CaptureSizeDialog owner)
    {
    	
    	this.owner = owner;
    	
    }

    public void actionPerformed( ActionEvent e )
    {
    	
    	CaptureSizeDialog.refreshLayout(owner);
    	
    }

}
