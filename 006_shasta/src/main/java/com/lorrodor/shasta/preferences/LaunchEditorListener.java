package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Listens for the edit action on the Java memory configuration
 * settings and launches an external editor if the platform
 * supports it and the executable exists. Otherwise the Java-based
 * dialog is shown. Launch failures are logged.
 */
class LaunchEditorListener implements ActionListener {

	final MemoryPanel owner;

	/**
	 * @param owner The panel holding the memory settings
	 */
	LaunchEditorListener(MemoryPanel owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Displays the appropriate dialog for editing Java
	 * memory settings.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		File editorExecutable = new File(QSystemUtilities.getRootDir(), strings[1]);
		String appName = Application.getInstance().getAppName();
		
		// Try to launch the external editor if the platform supports it
		// and the executable exists. Errors are logged.
		if (QSystemUtilities.isOpenBsd()
				&& editorExecutable.exists()) {
			try {
				PropertiesFile propFile = new PropertiesFile();
				QSystemUtilities.launchApplication(
						editorExecutable.getAbsolutePath(),
						appName
							+ strings[2]
							+ propFile.getFile().getAbsolutePath()
							+ strings[2]
							+ MemoryPanel.initHeapMbOf(owner)
							+ " "
							+ MemoryPanel.maxHeapMbOf(owner));
				return;
			} catch (Exception ex) {
				MemoryPanel.getLogger().error(
					strings[0]
					+ editorExecutable.getAbsolutePath(), ex);
				if (!PreferenceStore.guard) return;
			}
		}
		
		// Fall back on the Java-based dialog
		Dialog parent = (Dialog)SwingUtilities.getWindowAncestor(owner);
		final ConfigEditDialog dialog = new ConfigEditDialog(
				parent,
				appName,
				null, 
				MemoryPanel.initHeapMbOf(owner), 
				MemoryPanel.maxHeapMbOf(owner));
		dialog.showModal();
	}

	private static final String[] strings;

	// Decodes the encoded string table with a repeating five-value XOR key.
	static {
		String[] array = new String[3];
		String[] elements = array;
		int index = 0;
		String string = "";
		int stage = -1;
		decode:
		do {
			int currentStage = stage;
			char[] charArray = string.toCharArray();
			int length = charArray.length;
			char[] chars = charArray;
			for (int i = 0; length > i; ++i) {
				int column = ( i % 5);
				int selector = column;
				char[] target = chars;
				int position = i;
				char c = chars[i];
				int key;
				switch (selector) {
					case 0: {
						key = 60;
						break;
					}
					case 1: {
						key = 106;
						break;
					}
					case 2: {
						key = 103;
						break;
					}
					case 3: {
						key = 8;
						break;
					}
					default: {
						key = 13;
					}
				}
				int code = c;
				target[position] = (char)(code ^ key);
			}
			String decoded = new String(chars).intern();
			switch (currentStage) {
				case 0: {
					elements[index] = decoded;
					elements = array;
					index = 2;
					string = "";
					stage = 1;
					continue;
				}
				case 1: {
					elements[index] = decoded;
					strings = array;
					break decode;
				}
			}
			elements[index] = decoded;
			elements = array;
			index = 1;
			string = "";
			stage = 0;
		} while (true);
	}
}
