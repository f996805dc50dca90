/*
 * Listens for focus loss and asks RangeSelectionPanel to clamp the owning panel's range each time
 * a watched component loses focus.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class RangeFocusLossListener extends FocusAdapter
{

	final RangeSelectionPanel owner;

	RangeFocusLossListener(RangeSelectionPanel owner) {
		this.owner = owner;
	}

	@Override
	public void focusLost( FocusEvent e )
    {
    	
		RangeSelectionPanel.clampRangeOf(owner);
		
    }

}
