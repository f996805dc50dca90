/*
 * Action listener for an InfoPanel button. Each click asks the shared LinkHandler to open the link
 * named by helpKey, which decode builds once when the class loads.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.resource.LinkHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpListener implements ActionListener {
    
   	final InfoPanel panel;
    	
	HelpListener(final InfoPanel panel) {
		this.panel = panel;
	}
	
	public void actionPerformed(final ActionEvent e) {
        LinkHandler.getInstance().openLink(helpKey);
    }
    
    private static final int kPadCount = 5;
    private static final char[] kPads = {
    	76, 95, 122, 55, 45,
    };
    
    /**
     * Built during static initialization, so it is ready before any actionPerformed call. kPads is
     * declared above it, so the table is filled when decode runs.
     */
    private static final String helpKey = decode("".toCharArray());
    
    
    // Decodes the obfuscated string constant.
    private static String decode(final char[] bytes) {
    	final int kCount = bytes.length;
    	final char[] content = bytes;
    	for (int n = 0; n < kCount; n++) {
    		// Each char is XORed in place with the pad entry at its index modulo kPadCount, so
    		// index 5 reuses kPads[0]; the caller's array is changed, not copied.
    		bytes[n] ^= kPads[n % kPadCount];
    	}
    	return new String(content).intern();
    }
}
