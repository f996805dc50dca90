package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.resource.HyperlinkHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResourceActionListener 
implements ActionListener {
	// Constants	
	private static String key;

	// Static initializer
	static {
		key = fromXorChars("".toCharArray());
	}
	
	// Fields	
	final AdvancedEditDialog owner;
	
	// Constructors
	ResourceActionListener(AdvancedEditDialog owner) {
		this.owner = owner;
	}
	// Methods
	public void actionPerformed(ActionEvent e) {
		// Pass the key to the link handler
		HyperlinkHandler handler = HyperlinkHandler.getInstance();
		handler.openLink(key);
	}
	
	private static String fromXorChars(char[] chars) {
		// Iterate through characters
		for (int i = 0, n = chars.length; i < n; i++) {
			// Check current position
			switch (i % 5) {
				// Position: 0
				case 0: {
					// Decode character
					chars[i] ^= 't';
					break;
				}
				// Position: 1
				case 1: {
					// Decode character
					chars[i] ^= 'N';
					break;
				}
				// Position: 2
				case 2: {
					// Decode character
					chars[i] ^= '(';
					break;
				}
				// Position: 3
				case 3: {
					// Decode character
					chars[i] ^= 'W';
					break;
				}
				// Position: 4-
				default: {
					// Decode character
					chars[i] ^= 'P';
					break;
				}
			}	
		}
		// Return decoded string
		return (new String(chars)).intern();
	}
}
