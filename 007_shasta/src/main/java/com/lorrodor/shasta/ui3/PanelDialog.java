/*
 * Modal two-button dialog whose main component is a CaptureSettingsPanel2, built with this dialog
 * and a fixed preferred height of 300. The title is a resource string looked up once when the
 * class loads.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.ui4.CaptureSettingsPanel2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import java.awt.Frame;

import javax.swing.JComponent;

public class PanelDialog extends TwoButtonDialog2 {
	private static final String title = QResourceManager.getInstance().getString(fromKeyChars("".toCharArray()));
	private static final int preferredHeight = 300;
	private CaptureSettingsPanel2 panel;

	/**
	 * Constructor for PanelDialog with a frame as parameter
	 * @param owner the owner frame
	 */
	public PanelDialog(final Frame owner) {
		super(owner, title, true);
	}

	@Override
	protected JComponent createMainComponent() {
		// The panel is kept in a field as well as returned, and it receives this dialog as its
		// first argument.
		panel = new CaptureSettingsPanel2(this, preferredHeight);
		return panel;
	}

	/**
	 * XORs each char in place with a key that repeats every five positions and returns the
	 * interned result, used as the title's resource key.
	 */
	private static String fromKeyChars(char ac[]) {
		char ac1[] = ac;
		int i = 0;
		for (int j = ac.length; i < j; i++)
			ac1[i] ^= (i % 5 == 0 ? 39 : i % 5 == 1 ? 54 : i % 5 == 2 ? 38
					: i % 5 == 3 ? 118 : 76);

		return (new String(ac1)).intern();
	}
}
