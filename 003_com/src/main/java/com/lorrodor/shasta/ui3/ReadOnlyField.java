/*
 * Defines a non-editable, thin-bordered text field whose color and font come from two UIManager
 * keys, and whose preferred width is enlarged slightly beyond what its text needs.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Dimension;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

class ReadOnlyField extends JTextField {
	private static final String[] uiKeys ;
	
	static {
		// Index 0 is used as the foreground color key and index 1 as the font key.
		uiKeys = new String[2];
		uiKeys[0] = unmask( "" );
		uiKeys[1] = unmask( "" );
	}

	public ReadOnlyField(String text) {
		setEditable(false);
		setBorder(new EmptyBorder(1, 1, 1, 1));
		setForeground(UIManager.getColor(uiKeys[0]));
		setFont(UIManager.getFont(uiKeys[1]));
		setText(text);
		// Puts the caret at the start, so text longer than the field shows from its beginning.
		setCaretPosition(0);
		Dimension size = getPreferredSize();
		// Widens the computed preferred size by 4 pixels before fixing it as the preferred size.
		size.width += 4;
		setPreferredSize(size);
	}

	// Decodes an obfuscated key by XOR with a repeating five-value key.
	private static String unmask(String s) {
		char[] chars = s.toCharArray();
		// Each char is XORed with the key chosen by its index modulo 5. Index 5 wraps back to key
		// 98.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 98;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 103;
					break;
				case 3:
					key = 48;
					break;
				default:
					key = 73;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
