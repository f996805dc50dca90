/*
 * Opens a link through LinkHandler each time an action fires. The link key is built once at class
 * load and shared by every instance, and the stored owner is not read here.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.resource.LinkHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResourceActionListener implements ActionListener {

	 final UsagePanel owner;
	
	private static final String resourceKey;
	
	ResourceActionListener(UsagePanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		LinkHandler.getInstance().openLink(resourceKey);
	}


	static {
		// Each character is XORed with 's', 'v', 'V', ',' or '`', chosen by index mod 5, before
		// the string is interned as the key.
		char[] chars = "".toCharArray();
		for (int index = 0, length = chars.length; 
				length > index; ++index) {
			
			int mask;
			switch (index % 5) {
			case 0: {
				mask = 's';
				break;
			}
			case 1: {
				mask = 'v';
				break;
			}
			case 2: {
				mask = 'V';
				break;
			}
			case 3: {
				mask = ',';
				break;
			}
			default: {
				mask = '`';
			}
			}
			chars[index] = (char)(chars[index] ^ mask);
		}
		resourceKey = (new String(chars)).intern();
	}
	
}
