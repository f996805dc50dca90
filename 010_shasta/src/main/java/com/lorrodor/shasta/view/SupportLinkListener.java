/*
 * Action listener that asks the shared ResourceHyperlinkListener to open one fixed link key, which
 * is decoded once when the class loads.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.ResourceHyperlinkListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SupportLinkListener implements ActionListener {
	private static final String resourceKey = decode("");
	final StartupPanel owner;
	SupportLinkListener(StartupPanel owner) {
		this.owner = owner;
	}
	@Override
	public void actionPerformed(ActionEvent event) {
		ResourceHyperlinkListener.getInstance().openLink(resourceKey);
	}
	// Reverses the XOR encoding of string literals.
	private static String decode(String s) {
		// The keys cycle through 33, 32, 98, 99 and 4 by index mod 5; index 9, for example, uses
		// 4. The result is interned.
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 33;
					break;
				case 1:
					key = 32;
					break;
				case 2:
					key = 98;
					break;
				case 3:
					key = 99;
					break;
				default:
					key = 4;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
