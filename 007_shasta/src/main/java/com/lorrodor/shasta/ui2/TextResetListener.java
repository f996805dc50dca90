/*
 * Action listener that sets the owner frame's big label to a fixed text, built once when the class
 * loads, on each action event.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextResetListener
	implements ActionListener {

	final MainFrame owner;

	private static final String text;

	// decodes the stored text
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Each character is XORed with one of five keys picked by its index mod 5, so index 9
			// uses the key for the default case.
			switch (i % 5) {
				case 0:
					key = 123;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 12;
					break;
				case 3:
					key = 124;
					break;
				default:
					key = 105;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		text = new String(chars).intern();
	}

	TextResetListener(MainFrame frame) {
		owner = frame;
	}

	// from ActionListener
	public void actionPerformed(ActionEvent e) {
		MainFrame.getBigLabel(owner).setText(
		text);
	}
}
