/*
 * Sizes a node's span from a value read off its host panel's bounds. apply writes what measure
 * returns into the span, and getSize reports that same value without changing anything.
 */
package com.lorrodor.shasta.arrange;

import com.lorrodor.shasta.resource.QResourceManager;

public final class ApplyGridAction extends SpacingRule {

	public static final String name = decode(prepare(""));
	public static final String description;


	static {
		// The label is looked up once, at class initialization, and stays fixed afterwards.
		description = QResourceManager.getInstance().getString(decode(prepare("")));
	}


	@Override public String getName() {
		return name;
	}


	@Override public String getLabel() {
		return description;
	}


	@Override public boolean supportsBreak() {
		return false;
	}


	@Override public boolean hasMaximum() {
		return false;
	}


	@Override public void apply() {
		getNode().setSpan(measure());
	}


	@Override public int getSize() {
		return measure();
	}


	/**
	 * Reads the value fresh on each call, so apply and getSize agree with the panel's current
	 * bounds.
	 */
	private int measure() {
		return getNode().getHostPanel().getBounds().getFrameDelay();
	}


	// Unmasks an obfuscated string constant.
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x38;
		}
		return chars;
	}


	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 95;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 56;
					break;
				case 3:
					key = 57;
					break;
				default:
					key = 56;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
