/*
 * Reuses the parent's apply and getSize, which keep a SwfWidget's span at its current value. It
 * reports its own name and label and declares that a maximum applies.
 */
package com.lorrodor.shasta.arrange;

import com.lorrodor.shasta.resource.QResourceManager;

public final class SetToCurrentLockedAction extends SetToCurrentAction {

	public static final String name2 = decode(prepare(""));
	public static final String description2;


	static {
		// Java initializes a superclass before its subclass, so the parent's static strings
		// already exist when this block runs.
		description2 = QResourceManager.getInstance().getString(decode(prepare("")));
	}


	@Override public String getName() {
		return name2;
	}


	@Override public boolean hasMaximum() {
		return true;
	}


	@Override public String getLabel() {
		return description2;
	}


	// Unmasks an obfuscated string constant.
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x76;
		}
		return chars;
	}


	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 36;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 27;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 118;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
