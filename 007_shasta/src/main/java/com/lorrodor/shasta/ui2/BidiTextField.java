package com.lorrodor.shasta.ui2;

import java.awt.ComponentOrientation;
import java.text.Bidi;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * Text field that sets its orientation from the direction of its text.
 */
public final class BidiTextField
	extends JTextField {

	private static final long serialVersionUID =
		4834346207389869107L;

	public BidiTextField() {
		super();
	}

	/**
	 * @param text
	 */
	public BidiTextField(String text) {
		super(text);
	}

	/**
	 * @param columns
	 */
	public BidiTextField(int columns) {
		super(columns);
	}

	/**
	 * @param text
	 * @param columns
	 */
	public BidiTextField(String text, int columns) {
		super(text, columns);
	}

	/**
	 * @param doc
	 * @param text
	 * @param columns
	 */
	public BidiTextField(Document doc, String text,
		int columns) {
		super(doc, text, columns);
	}

	@Override
	public void setText(String text) {
		ComponentOrientation orientation =
			ComponentOrientation.LEFT_TO_RIGHT;
		Bidi bidi = new Bidi(text == null ? "" : text,Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
		if (!bidi.baseIsLeftToRight()) {
			orientation =
				ComponentOrientation.RIGHT_TO_LEFT;
		}
		if (getComponentOrientation() != orientation) {
			setComponentOrientation(orientation);
		}
		super.setText(text);
	}

}
