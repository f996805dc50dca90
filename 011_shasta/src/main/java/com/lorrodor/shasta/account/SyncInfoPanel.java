/*
 * An IconInfoPanel built around the item base's secondary icon, with title and body text looked up
 * through ResourceManager once when the class is initialised, so every instance shows the same
 * strings.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.resource.ResourceManager;

public class SyncInfoPanel extends IconInfoPanel {
	private static final String titleText;
	private static final String descriptionText;
	static {
		titleText = ResourceManager.getInstance().getString(decode(""));
		descriptionText = ResourceManager.getInstance().getString(decode(""));
	}
	
	// Resource keys in this class are stored XOR-encoded.
	private static String decode(String s) {
		// Same XOR routine as the other panels but with its own five-key cycle; applying it twice
		// gives back the input.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 27;
				break;
			case 1:
				key = 121;
				break;
			case 2:
				key = 59;
				break;
			case 3:
				key = 86;
				break;
			default:
				key = 28;
				break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public SyncInfoPanel() {
		super(ItemBase.secondaryIcon, titleText, descriptionText);
	}
}
