/*
 * Repopulates a FontComboBox each time its enclosing toolbar is shown. It skips this when the
 * combo is already populated and the flag it stored still matches the current boolean preference.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.preferences.XmlPreferences;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class FontComboListener extends ComponentAdapter {

	final FontComboBox combo;
	private static final String prefKey;

	FontComboListener(FontComboBox combo) {
		this.combo = combo;
	}
	public void componentShown(ComponentEvent e) {

		// test preference
		if (FontComboBox.getPopulated(combo) && FontComboBox.getPrefFlag(combo) == XmlPreferences.getInstance().getBooleanOrDefault(prefKey, false))
			return;

		// Reached when the combo is not yet populated or its stored flag differs from the
		// preference.
		FontComboBox.repopulate(combo);
	}

	static {
		prefKey = xorString("".toCharArray());
	}

	/**
	 * Decrypts the specified XOR encoded string constant.
	 * 
	 * @param encoded encoded string constant
	 * @return decoded string constant
	 */
	private static String xorString(char encoded[]) {
		// Keys cycle through five fixed values by index mod 5, and the result is interned.
		for (int i = 0, stop = encoded.length, key = encoded.length; i < stop; ++i) {
			switch (i % 5) {
			case 0:
				key = 81;
				break;
			case 1:
				key = 79;
				break;
			case 2:
				key = 70;
				break;
			case 3:
				key = 29;
				break;
			default:
				key = 53;
				break;
			}
			encoded[i] ^= key;
		}
		return new String(encoded).intern();
	}
}
