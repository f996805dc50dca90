/*
 * Runnable that sets the owner frame's big label to a text that is built once, when the class
 * loads.
 */
package com.lorrodor.shasta.ui2;

class ResetTextTask
	implements Runnable {

	final MainFrame owner;

	private static final String text;

	// decodes the stored text
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Each character is XORed with one of five keys picked by its index mod 5, so index 7
			// uses the key for case 2.
			switch (i % 5) {
				case 0:
					key = 104;
					break;
				case 1:
					key = 93;
					break;
				case 2:
					key = 69;
					break;
				case 3:
					key = 26;
					break;
				default:
					key = 76;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		text = new String(chars).intern();
	}

	// constructor
	private ResetTextTask(MainFrame launchButton) {
		this.owner = launchButton;
	}

	/**
	 * The second argument is ignored.
	 */
	ResetTextTask(MainFrame launchButton, TextResetListener unused) {
		this(launchButton);
	}

	public void run() {
		MainFrame.getBigLabel(this.owner).setText(
			text
		);
	}

}
