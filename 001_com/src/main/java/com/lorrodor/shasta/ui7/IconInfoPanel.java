/*
 * A fixed message panel showing the done icon from ListItem with a title and description that are
 * looked up once from the resource manager when the class loads, so every instance shares those
 * two strings.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.resource.QResourceManager;

public final class IconInfoPanel extends IconMessagePanel {
	private static final String title;
	private static final String description;

	static {
		title = QResourceManager.getInstance().getString(unscramble(""));
		description = QResourceManager.getInstance().getString(unscramble(""));
	}

	/**
	 * XORs each character with one of five keys chosen by its index modulo 5, so index 7 uses the
	 * third key, and interns the resulting string.
	 */
	private static String unscramble(String str) {
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 83;
				break;
			case 1:
				key = 124;
				break;
			case 2:
				key = 110;
				break;
			case 3:
				key = 90;
				break;
			default:
				key = 122;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public IconInfoPanel() {
		super(ListItem.doneIcon, title, description);
	}

}
