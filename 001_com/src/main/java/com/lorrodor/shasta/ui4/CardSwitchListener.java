/*
 * Flips the owner BaseDialog's card layout when an ItemType becomes selected: MESSAGE shows the
 * first named card and IMAGE the second. It does nothing while the owner has no card layout.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CardSwitchListener implements ItemListener {
	
	/**
	 * Card names, one per ItemType: index 0 is shown for MESSAGE and index 1 for IMAGE.
	 */
	private static final String[] cardNames = new String[] {
		// 0
		decode("".toCharArray()),

		// 1
		decode("".toCharArray()),
	};

	final BaseDialog owner;

	CardSwitchListener(BaseDialog owner) {
		this.owner = owner;
	}

	public void itemStateChanged(ItemEvent e) {
		// Events that arrive before the owner's card layout exists are ignored.
		if (BaseDialog.getCardLayout(owner) == null)
			return;

		// A selection change also fires a DESELECTED event for the old item; only SELECTED events
		// switch cards.
		if (e.getStateChange() == ItemEvent.SELECTED) {
		    ItemType type = (ItemType) e.getItem();
		    if (type == ItemType.MESSAGE) {
				BaseDialog.getCardLayout(owner).show(BaseDialog.getCardPanel(owner), cardNames[0]);
		        if (RichTextDialog.flags == 0)
		        	return;
			}

		    if (type == ItemType.IMAGE)
		    	BaseDialog.getCardLayout(owner).show(BaseDialog.getCardPanel(owner), cardNames[1]);
		}
	}

    /**
     * Same cyclic in-place XOR over index % 5 as in the other classes, with its own five keys. The
     * input comes from toCharArray, so no shared array is changed.
     */
    private static String decode(final char[] toXor) {
    	int length = toXor.length;
        for (int index = 0; index < length; index++) {
        	switch (index % 5) {
	        	case 0:
	        		toXor[index] ^= 0x3A;
	                break;
	
	        	case 1:
	        		toXor[index] ^= 0x0F;
	                break;
	
	        	case 2:
	        		toXor[index] ^= 0x69;
	                break;
	
	        	case 3:
	        		toXor[index] ^= 0x0A;
	                break;
	
	        	default:
	        		toXor[index] ^= 0x49;
        	}
        }
        return new String(toXor).intern();
    }

}
