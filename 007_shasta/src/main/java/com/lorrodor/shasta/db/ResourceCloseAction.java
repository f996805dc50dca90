/*
 * Opens one fixed key through HyperlinkHandler on every action. The key is built once, when the
 * class loads, by passing a literal through decodeString; the event is not used.
 */
package com.lorrodor.shasta.db;

import com.lorrodor.shasta.resource.HyperlinkHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResourceCloseAction implements ActionListener {

	final StartPagePanel owner;

	private static final String resourceKey = decodeString("".toCharArray()); 

	ResourceCloseAction(final StartPagePanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		HyperlinkHandler.getInstance().openLink(resourceKey);
	}

	// XOR-decodes an obfuscated string literal
	private static String decodeString(char[] chars) {

		// Each character is changed in place by one of five values chosen by its index mod 5.
		// Running the function twice restores the input, and the result is interned.
		for (int i = 0, N = chars.length; i < N; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 15;
					break;
				case 1:
					chars[i] ^= 58;
					break;
				case 2:
					chars[i] ^= 28;
					break;
				case 3:
					chars[i] ^= 43;
					break;
				default:
					chars[i] ^= 98;
			}
		}
		return new String(chars).intern();

	}

}
