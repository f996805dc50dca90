/*
 * Handles an action from GeneralSettingsPanel by either launching an external helper program or
 * showing a modal LocaleDialog. On Windows Vista or 7, when the helper file exists under the root
 * directory, the action launches it with the application name, a preferences list file path and
 * the current locale. A failure there is only logged. In every other case, the action opens the
 * locale dialog over the panel's window.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.SwingUtilities;

class LaunchAppAction implements ActionListener {

	final GeneralSettingsPanel owner;

	private static final String[] decodedStrings;

	static {
		// Decoded once at class load. Index 0 is the helper's file name under the root directory,
		// 1 prefixes the log message, and 2 separates the launch parameters.
		decodedStrings = new String[] { decode(""), decode(""), decode("") };
	}

	/**
	 * Creates a new LaunchAppAction.
	 */
	LaunchAppAction(GeneralSettingsPanel owner) {
		super();
		this.owner = owner;
	}

	/**
	 * This method is inherited from ActionListener. It is invoked when an action
	 * occurs.
	 */
	public void actionPerformed(ActionEvent e) {
		LineListFile listFile;
		File executable = new File(QSystemUtilities.getRootDir(), decodedStrings[0]);
		String name = BaseApplication.getInstance().getName();
		String locale = LocaleManager.getInstance().getCurrentLocale().toString();
		if ((com.lorrodor.yodeler.util.QSystemUtilities.isWindowsVista() || com.lorrodor.yodeler.util.QSystemUtilities.isWindows7()) && executable.exists()) {
			try {
				listFile = PreferencesFactory.create();
				// Parameters come out as name, separator, list-file path, separator, locale. For
				// example: app name, then separator, then list path, then separator, then en_US.
				String parameters = new StringBuffer().append(name).append(decodedStrings[2]).append(listFile.getFile().getAbsolutePath())
						.append(decodedStrings[2]).append(locale).toString();

				QSystemUtilities.launchApplication(executable.getAbsolutePath(), parameters);

				return;
			} catch (Exception exception) {
				// After an exception the method returns without falling back to the dialog.
				GeneralSettingsPanel.getLogger().error(decodedStrings[1] + executable.getAbsolutePath(), exception);
				return;
			}

		}

		Dialog window;
		// Requires the owner's window ancestor to be a Dialog; any other window type makes this
		// cast throw ClassCastException.
		window = (Dialog) SwingUtilities.getWindowAncestor(owner);

		LocaleDialog dialog;
		dialog = new LocaleDialog(window, name, null, locale);
		dialog.showModal();
	}

	/**
	 * Uses the same in-place cycling XOR as the panel's decoder, with masks 60, 18, 1, 7, 17 by
	 * index modulo 5.
	 */
	private static String decode(String value) {
		char[] input = value.toCharArray();
		for (int index = 0, length = input.length; length > index; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 60;
				break;
			case 1:
				mask = 18;
				break;
			case 2:
				mask = 1;
				break;
			case 3:
				mask = 7;
				break;
			default:
				mask = 17;
				break;
			}
			input[index] = (char) (input[index] ^ mask);
		}

		return new String(input).intern();
	}
}
