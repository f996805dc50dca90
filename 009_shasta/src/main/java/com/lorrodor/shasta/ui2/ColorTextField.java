/*
 * Provides a seven-column text field whose text is read and written as a color. getColor parses
 * the current text with XmlUtils.parseColor, and setColor writes the XmlUtils.colorToHex result in
 * upper case. Its document model is an InputFilterDocument bound to the field itself.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.Document;

import com.lorrodor.shasta.util.XmlUtils;

/**
 * Text field holding a color as a hex string.
 */

class ColorTextField extends JTextField {

	protected Toolkit toolkit = Toolkit.getDefaultToolkit();
	private static final String placeholder = decode("");
	private static final int columns = 7;

	public ColorTextField() {
		super(columns);
	}

	public Color getColor() {
		return XmlUtils.parseColor(getText());
	}

	public void setColor(Color color) {
		setText(XmlUtils.colorToHex(color).toUpperCase());
	}

	@Override
	protected Document createDefaultModel() {
		// JTextField's constructor gets its document from this method, so the filtering document
		// is in place from construction onward, before any setText call.
		return new InputFilterDocument(this);
	}

	/** Reverses the XOR masking of an embedded string. */
	private static String decode(String value) {
		// Each character is XORed with a key picked by its position modulo 5, so the five keys
		// repeat every five characters. The result is interned, so equal strings share one
		// instance.
		char[] text = value.toCharArray();
		for (int i = 0; i < text.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 93;
					break;
				case 1:
					key = 117;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 111;
					break;
				default:
					key = 104;
					break;
			}
			text[i] = (char) (text[i] ^ key);
		}
		return new String(text).intern();
	}

}
