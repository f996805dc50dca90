/*
 * Wraps a CaptureSizePanel in a two-button dialog and exposes that panel's size as the chosen
 * size. The title is looked up once, when the class loads, using a key made by XORing each
 * character with a key that cycles by index modulo five.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JComponent;

public final class SizeDialog extends DoubleButtonDialog {

	private static final String title;

	/**
	 * Assigned only in createContent, which neither constructor here calls. So getChosenSize and
	 * setChosenSize both depend on the content having been built first.
	 */
	private CaptureSizePanel panel;

	static {
		QResourceManager rm = QResourceManager.getInstance();
		// Decodes the obfuscated resource key
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 25;
					break;
				case 1:
					key = 6;
					break;
				case 2:
					key = 1;
					break;
				case 3:
					key = 11;
					break;
				default:
					key = 49;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		title = rm.getString(new String(chars).intern());
	}

	public SizeDialog(Dialog parent) {
		super(parent, title);
	}

	public SizeDialog(Frame parent) {
		super(parent, title);
	}

	/**
	 * Gets the chosen size.
	 * 
	 * @return The size.
	 */
	public Dimension getChosenSize() {
		return panel.getPanelSize();
	}

	public void setChosenSize(Dimension size) {
		panel.setPanelSize(size);
	}

	@Override
	protected JComponent createContent() {
		panel = new CaptureSizePanel(350, false, false);
		return panel;
	}
}
