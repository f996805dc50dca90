package com.lorrodor.shasta.dialog4;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

/**
 * Configuration entry edited through a LoginDialog.
 */
public class ConfirmDialogAction extends AbstractConfigEntry {
	/**
	 * The dialog name.
	 */
	public final static String dialogName = decode("");

	/**
	 * Creates a new instance.
	 */
	public ConfirmDialogAction() {
	}

	/**
	 * Shows the dialog to edit this entry.
	 * 
	 * @param owner
	 *            the owner window.
	 * @return true if the dialog is accepted, false otherwise.
	 */
	@Override
	public boolean edit(Window owner) {
		LoginDialog dialog = null;

		// Instantiate the dialog.
		if (owner instanceof Dialog)
			dialog = new LoginDialog((Dialog) owner, true);
		else if (owner instanceof Frame)
			dialog = new LoginDialog((Frame) owner, true);

		// Post the dialog.
		if (dialog != null) {
			dialog.loadModel(this);
			if (dialog.showModal()) {
				dialog.saveModel(this);
				return true;
			}
		}

		// All finished.
		return false;
	}

	/**
	 * Reverses the XOR masking of a string constant.
	 * 
	 * @param text
	 *            the masked text.
	 * @return the interned string.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 113;
				break;
			case 1:
				key = 19;
				break;
			case 2:
				key = 94;
				break;
			case 3:
				key = 5;
				break;
			default:
				key = 15;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
