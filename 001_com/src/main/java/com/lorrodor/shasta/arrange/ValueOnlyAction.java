/*
 * Leaves the node untouched on apply and reports the node's current span as its minimum size; no
 * maximum applies.
 */
package com.lorrodor.shasta.arrange;

import com.lorrodor.shasta.resource.QResourceManager;

public final class ValueOnlyAction extends SpacingRule {

	public static final String name = decode(prepare(""));
	public static final String description;


	static {
		description = QResourceManager.getInstance().getString(decode(prepare("")));
	}


	@Override public String getName() {
		return name;
	}


	@Override public String getLabel() {
		return description;
	}


	@Override public boolean hasMaximum() {
		return false;
	}


	/**
	 * Applying changes nothing; only getMinimumSize carries this rule's effect.
	 */
	@Override public void apply() {
	}


	@Override public int getMinimumSize() {
		// Read on every call, so the minimum follows any later change to the node's span; a span
		// of 60 gives a minimum of 60.
		return getNode().getSpan();
	}


	// Unmasks an obfuscated string constant.
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x3a;
		}
		return chars;
	}


	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 17;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 56;
					break;
				default:
					key = 58;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
