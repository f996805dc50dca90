/*
 * Shows a caption as a read-only, transparent single-line text field. Its foreground color and
 * font are looked up in the look-and-feel defaults under keys that are built once when the class
 * loads.
 */
package com.lorrodor.shasta.ui4;

import java.awt.Dimension;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

final class CaptionField extends JTextField {

	private static final String[] uiKeys = new String[] {
		 ""  //$NON-NLS-1$
		,""  //$NON-NLS-1$
	};

	static {
		// Each key is rebuilt in place: every character is XORed with a value that cycles through
		// five constants by position (index mod 5), and the interned result is stored back into
		// the array.
		char k = 0;
		for ( int i=0; i<uiKeys.length; i++ ) {
			String key = uiKeys[i];
			char[] chars = key.toCharArray();
			for ( int j=0; j<chars.length; j++ ) {
				switch (j%5) {
					case 0: k = 50; break;
					case 1: k = 10; break;
					case 2: k = 9; break;
					case 3: k = 32; break;
					default: k = 63; break;
				}
				chars[j] ^= k;
			}
			key = new String( chars ).intern();
			uiKeys[i] = key;
		}
	}

	public CaptionField(String content) {
		super();

		setEditable(false);
		setBorder(new EmptyBorder(1, 1, 1, 1));
		setForeground(UIManager.getColor(uiKeys[0]));
		setFont(UIManager.getFont(uiKeys[1]));
		setOpaque(false);
		setText(content);
		// Moves the caret to the start so that a caption wider than the field shows its beginning.
		setCaretPosition(0);
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		// Adds 4 pixels to the computed width, so a preferred width of 120 becomes 124.
		size.width += 4;

		return size;
	}
}
