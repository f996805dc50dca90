package com.lorrodor.shasta.account;

import com.lorrodor.shasta.resource.ResourceManager;

public class AccountInfoPanel extends IconInfoPanel {
	private static final String titleText;
	private static final String descriptionText;
	static {
		titleText = ResourceManager.getInstance().getString(decode(""));
		descriptionText = ResourceManager.getInstance().getString(decode(""));
	}
	
	// Resource keys in this class are stored XOR-encoded.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 87;
				break;
			case 1:
				key = 39;
				break;
			case 2:
				key = 19;
				break;
			case 3:
				key = 78;
				break;
			default:
				key = 22;
				break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public AccountInfoPanel() {
		super(ItemBase.secondaryIcon, titleText, descriptionText);
	}
}
