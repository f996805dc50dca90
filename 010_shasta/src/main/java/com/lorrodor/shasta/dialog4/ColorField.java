/*
 * A text field for entering a color as a hex string. Typed input goes through a FilteredDocument
 * installed as the field's model. getColor parses the current text with XmlUtils, and setColor
 * writes a color back as upper-case hex.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * Allows specifying a color by hex value entry.
 */
class ColorField extends JTextField {
	
	protected Toolkit toolkit = Toolkit.getDefaultToolkit();

	
	public ColorField() {
		super(columns);
	}

	@Override
	protected Document createDefaultModel() {
		// The JTextField constructor calls this, so the filter is in place before any text reaches
		// the field.
		return new FilteredDocument(this);
	}
	
	public Color getColor() {
		return XmlUtils.parseColor(getText());
	}
	
	public void setColor(Color color) {
		setText(XmlUtils.colorToHex(color).toUpperCase());
	}

	private static final int columns = 7;
	private static final String placeholder = decodeString("".toCharArray());

	//	strings are stored XOR-masked with a five-value key
	private static String decodeString(char[] chars) {
		for (int i = 0, size = chars.length; i < size; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 112;
					break;
				case 1:
					key = 17;
					break;
				case 2:
					key = 70;
					break;
				case 3:
					key = 43;
					break;
				default:
					key = 20;
					break;
			}
			// Each char is XORed in place with the key picked by its index modulo 5, then the
			// result is interned.
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}
}
