/*
 * Action listener that opens one fixed link target through HyperlinkHandler each time it fires,
 * without looking at the event.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.resource.HyperlinkHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResourceActionListener2 implements ActionListener {

	final CaptureDialog owner;

	private static final String actionKey;

	static {
		// The target string is computed once at class load by XORing each character with one of
		// five keys chosen by index modulo 5, then interned.
		char[] chars = "".toCharArray();
		int count = chars.length;
		for (int index = 0; count > index; index++) {
			char c = chars[index];
			switch (index % 5) {
				case 0:
					chars[index] = (char) (c ^ 34);
					break;
				case 1:
					chars[index] = (char) (c ^ 76);
					break;
				case 2:
					chars[index] = (char) (c ^ 66);
					break;
				case 3:
					chars[index] = (char) (c ^ 19);
					break;
				default:
					chars[index] = (char) (c ^ 103);
					break;
			}
		}
		actionKey = (new String(chars)).intern();
	}

	ResourceActionListener2(CaptureDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {

		HyperlinkHandler.getInstance().openLink(actionKey);
	}
}
