/*
 * Swing action that saves the translator's current translation and, if the translator's update
 * check passes, shows a message naming its last file when any change was made, then ends the JVM.
 */
package com.lorrodor.shasta.translation;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import com.lorrodor.shasta.actions.CommandAction;

class SaveAndExitAction extends CommandAction {

	final QTranslator translator;

	/**
	 * @param translator
	 */
	public SaveAndExitAction(QTranslator translator) {

		this.translator = translator;
		setName(strings[3]);
	}

	/**
	 * {@inheritDoc}
	 */
	public void actionPerformed(ActionEvent e) {

		// Saving happens before the check, so the translation is written even when checkUpdate
		// returns false and the window stays open.
		translator.saveCurrentTranslation();

		if (!translator.checkUpdate()) {

			return;
		}

		if (translator.atLeastOneChange) {

			StringBuffer message = new StringBuffer();
			message.append(strings[2]);
			message.append(translator.lastFile.getAbsolutePath());
			message.append(strings[0]);
			message.append(strings[1]);
			JOptionPane.showMessageDialog(translator, message.toString());
		}

		// Exit status 0 is used whether or not the message was shown.
		System.exit(0);
	}

	private static final String[] strings = new String[] {
		decode(""),
		decode(""),
		decode(""),
		decode("") };

	// reverses the XOR masking of the string constants
	private static String decode(String s) {

		char[] chars = s.toCharArray();

		for (int k = 0; k < chars.length; k++) {

			int key;

			// Keys cycle every five characters, so index 7 uses key 21 because 7 % 5 is 2.
			switch (k % 5) {
			case 0:
				key = 110;
				break;
			case 1:
				key = 16;
				break;
			case 2:
				key = 21;
				break;
			case 3:
				key = 59;
				break;
			default:
				key = 77;
				break;
			}

			chars[k] = (char) (chars[k] ^ key);
		}

		return new String(chars).intern();
	}
}
