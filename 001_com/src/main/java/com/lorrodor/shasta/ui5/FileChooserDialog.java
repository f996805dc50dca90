package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.settings.Preferences;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;

import javax.swing.JComponent;

/**
 * The dialog window to allow the user to select files.
 * 
 */
public final class FileChooserDialog extends DoubleButtonDialog {

	private static final String title;

	private ImportPanel panel = new ImportPanel(this);
	private Dimension size;

	static {
		QResourceManager rm = QResourceManager.getInstance();
		// Decodes the obfuscated resource key
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 24;
					break;
				case 1:
					key = 21;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 67;
					break;
				default:
					key = 20;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		title = rm.getString(new String(chars).intern());
	}

	/**
	 * Creates this dialog.
	 * 
	 * @param parent
	 *            The frame that controls the dialog window.
	 * @param modal
	 *            {@code true} to make input window modal; {@code false} to make it modeless.
	 * @param size
	 *            Not used.
	 */
	public FileChooserDialog(Frame parent, boolean modal, Dimension size) {
		super(parent, title, modal, false);
		initLayout();
		setSize(new Dimension(500, 325));
		centerOnScreen();
	}

	@Override
	protected JComponent createContent() {
		return panel;
	}

	@Override
	public void approve() {
		if (!panel.hasPages()) {
			return;
		}
		super.approve();
	}

	public void applySize(Dimension size) {
		this.size = size;
		panel.setPreviewSize(size);
	}

	public File[] getFiles() {
		return panel.getPageFiles(size);
	}

	/**
	 * Gets the setting value.
	 * 
	 * @return The setting value.
	 */
	public double getSetting() {
		return Preferences.getInstance().getTimeoutMillis();
	}

	/**
	 * Tests whether the setting is enabled.
	 * 
	 * @return {@code true} if enabled; {@code false} otherwise.
	 */
	public boolean isSettingEnabled() {
		return Preferences.getInstance().isCheckEnabled();
	}
}
