/*
 * Sets the owner frame's big label to one fixed text whenever an action fires. The text is built
 * once, when the class loads, by XORing each character with a key chosen by its index mod 5.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sets a fixed text on the owner's label when an action is performed.
 */
class LabelTextListener implements ActionListener {
    final MainFrame owner;

    LabelTextListener(final MainFrame delegate) {
        owner = delegate;
    }

    // string obfuscation
    private final static String labelText;

    static {
    	final char[] ca = "".toCharArray();
    	for (int i = 0, len = ca.length; i < len; ++i) {
    		switch (i % 5) {
	    		case 0:
		    		ca[i] ^= 0x0E;
		    		break;
	    		case 1:
		    		ca[i] ^= 0x48;
		    		break;
	    		case 2:
		    		ca[i] ^= 0x3D;
		    		break;
	    		case 3:
		    		ca[i] ^= 0x40;
		    		break;
	    		case 4:
	    		default:
		    		ca[i] ^= 0x58;
		    		break;
    		}
    	}
    	labelText = new String(ca).intern();
    }

    /**
     * Every call sets the same text, whatever the event.
     */
    public void actionPerformed(final ActionEvent ae) {
        MainFrame.getBigLabel(owner).setText(labelText);
    }
}
