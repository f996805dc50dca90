package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Listener object for the java preferences button in the memory panel.
 * Starts the external launcher when it is available, otherwise shows
 * the java preferences dialog over the panel's dialog.
 */
class JavaLaunchListener implements ActionListener {
	
	/** memory panel */
	final MemoryPanel owner;
	
	/**
	 * Constructor.
	 *
	 * @param owner memory panel
	 */
	JavaLaunchListener(MemoryPanel owner) {
		this.owner = owner;
	}
	
	/**
	 * Called when the button is pressed
	 *
	 * @param e ActionEvent to process
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		
		File launcher = new File(QSystemUtilities.getRootDir(), strings[1]);
		String appName = Application.getInstance().getAppName();
		
		if (QSystemUtilities.isIrix() && launcher.exists()) {
			try {
				PropertiesFile p = new PropertiesFile();
				QSystemUtilities.launchApplication(launcher.getAbsolutePath(), "" + appName + strings[0] + "" + p.getFile().getAbsolutePath() + strings[0] + MemoryPanel.initHeapMbOf(owner) + " " + MemoryPanel.maxHeapMbOf(owner));
				return;
			}
			catch (Exception x) {
				MemoryPanel.getLogger().error(strings[2] + launcher.getAbsolutePath(), x);
				if (!PreferenceStore.guard) {
					return;
				}
			}
		}

		Dialog topDialog = (Dialog) SwingUtilities.getWindowAncestor(owner);
		JavaPreferencesDialog dialog = new JavaPreferencesDialog(topDialog, appName, null, MemoryPanel.initHeapMbOf(owner), MemoryPanel.maxHeapMbOf(owner));
		dialog.showModal();

	}

	private static final String[] strings;

	// decodes the obfuscated string literals
	static {
		String[] literals = { "", "", "" };
		String[] holder = new String[literals.length];
		for (int i = 0; i < literals.length; i++) {
			char[] c = literals[i].toCharArray();
			for (int j = 0; j < c.length; j++) {
				int key;
				switch (j % 5) {
					case 0:
						key = 127;
						break;
					case 1:
						key = 47;
						break;
					case 2:
						key = 13;
						break;
					case 3:
						key = 97;
						break;
					default:
						key = 22;
						break;
				}
				c[j] = (char) (c[j] ^ key);
			}
			holder[i] = new String(c).intern();
		}
		strings = holder;
	}
}
