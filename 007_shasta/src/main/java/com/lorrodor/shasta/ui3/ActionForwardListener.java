/*
 * Listens for an action event and answers any action by hiding the popup that
 * ColorPickerPopup.getPopup returns for the owner it was given.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwardListener implements ActionListener
{

	final ColorPickerPopup owner;

    ActionForwardListener( ColorPickerPopup owner )
    {

    	this.owner = owner;
    	
    }

    public void actionPerformed(ActionEvent e)
    {
    	
        ColorPickerPopup.getPopup(owner).hidePopup();
        
    } // actionPerformed
    
} // ActionForwardListener
