package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * A seven-column text field for showing hex colors.
 */
class ColorTextField extends JTextField {

	/** The serial version UID for this object. */
	private static final long serialVersionUID = -7914285636427067554L;

	/** The default toolkit. */
	protected Toolkit toolkit = Toolkit.getDefaultToolkit();

	/** A string unmasked when the class loads. */
	private static final String placeholder;

	/** The number of columns of text. */
	private static final int columns = 7;

	static {
		// Unmask with a repeating five-value key.
		char[] chars = "".toCharArray();
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 12;
					break;
				case 1:
					key = 61;
					break;
				case 2:
					key = 7;
					break;
				case 3:
					key = 20;
					break;
				default:
					key = 49;
					break;
			}
			chars[i] ^= key;
		}
		placeholder = new String(chars).intern();
	}

	/** Creates a new instance of ColorTextField */
	public ColorTextField () {
		super(columns);
	}

	/**
	 * Converts the hex code inside the text field to a
	 * <code>Color</code>.
	 * 
	 * @return the current value of the color
	 */
	public Color getColor () {
		return XmlUtils.parseColor(this.getText());
	}

	/**
	 * Puts the hex code representing a color into the text field.
	 * 
	 * @param color2
	 *            the color to describe as hex inside the text field
	 */
	public void setColor (Color color2) {
		this.setText(XmlUtils.colorToHex(color2).toUpperCase());
	}

	/** {@inheritDoc} */
	@Override
	protected Document createDefaultModel () {
		return new FilteredDocument(this);
	}
}
