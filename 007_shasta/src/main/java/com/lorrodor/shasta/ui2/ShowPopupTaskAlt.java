/*
 * Runnable that shows one named card in the loader's panel through the object from
 * HelpPanel.getCards, then sets that panel's cursor back to the default.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Cursor;

class ShowPopupTaskAlt
	implements Runnable {

	final PageLoader owner;

	private static final String text;

	// decodes the stored card name
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Each character is XORed with one of five keys picked by its index mod 5; these keys
			// differ from those in ShowPopupTask.
			switch (i % 5) {
				case 0:
					key = 17;
					break;
				case 1:
					key = 106;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 83;
					break;
				default:
					key = 29;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		text = new String(chars).intern();
	}

	ShowPopupTaskAlt(PageLoader launchButton) {
		owner = launchButton;
	}

	public void run() {
		HelpPanel.getCards(this.owner.owner).show(
			this.owner.panel, text
		);
		// The cursor is reset only after the card has been shown.
		this.owner.panel.setCursor(Cursor.getDefaultCursor());
	}

}
