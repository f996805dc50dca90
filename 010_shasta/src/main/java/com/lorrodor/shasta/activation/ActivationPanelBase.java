/*
 * Base for the activation wizard pages: each page gets the same shared icon, and the two
 * constructors differ only in whether the top banner is shown, which the two-argument form always
 * turns on.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.wizard.BasePanel;

import javax.swing.Icon;

public class ActivationPanelBase extends BasePanel {

	/**
	 * The icon for all the pages in this dialog
	 */
	protected static Icon icon = QResourceManager
			.getInstance()
			.getImage(getStr(""));

	/**
	 * Read by the dialog and panels after each handled case; while it is 0 they return at once
	 * instead of running the checks that follow.
	 */
	public static int bypassFlag = 0;

	public ActivationPanelBase(String title, String message) {
		super(title, message, icon, true);
	}

	public ActivationPanelBase(String title, String message,
			boolean showTopBanner) {
		super(title, message, icon, showTopBanner);
	}

	public Icon getIcon() {
		return icon;
	}

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String getStr(final String str) {
		// Same scheme as the dialog's decoder but with its own five keys; index 3, for example,
		// uses 87.
		final char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 44;
				break;
			case 1:
				key = 12;
				break;
			case 2:
				key = 41;
				break;
			case 3:
				key = 87;
				break;
			default:
				key = 100;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
