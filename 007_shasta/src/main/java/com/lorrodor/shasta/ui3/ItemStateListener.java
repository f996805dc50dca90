/*
 * Listens for item state changes on a ControlBarPanel and copies the panel's second control's
 * integer value into the IntField that Flags2.getUnderlineAction returns for the panel's owner.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemStateListener implements ItemListener
{

	final ControlBarPanel owner;

	ItemStateListener( ControlBarPanel owner )
    {
    	
    	this.owner = owner;
    	
    }

    public void itemStateChanged( ItemEvent ie )
    {

		int intTmp;
		intTmp = ie.getStateChange();

		// Deselection events are ignored, and so are selections that happen while the panel
		// reports that it is updating.
		if ( ( intTmp == ItemEvent.SELECTED ) && !ControlBarPanel.isUpdating(owner) ) {
		    intTmp = ControlBarPanel.getSecondControl(owner).getIntValue();
		    ( (IntField)Flags2.getUnderlineAction(owner.owner) ).setValue(intTmp);
		}

	} // itemStateChanged

    
} // ItemStateListener
