/*
 * Moves the attached node back to offset zero, collapses its span and reports a size of zero;
 * breaking, joining and a maximum are all turned off.
 */
package com.lorrodor.shasta.arrange;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;

public final class ResetPositionAction extends SpacingRule {

	public static final String name = decode(prepare(""));
	public static final String description;


	static {
		// Looked up once at class initialization, so the label stays fixed afterwards.
		description = QResourceManager.getInstance().getString(decode(prepare("")));
	}


	@Override public String getName() {
		return name;
	}


	@Override public boolean supportsBreak() {
		return false;
	}


	@Override public boolean supportsJoin() {
		return false;
	}


	@Override public boolean hasMaximum() {
		return false;
	}


	@Override public void apply() {
		Node node = getNode();
		if (node != null) {
			// The start offset is cleared before the span, and both are skipped when no node is
			// attached.
			node.setStartOffset(0);
			node.setSpan(0);
		}
	}


	@Override public int getSize() {
		return 0;
	}


	@Override public String getLabel() {
		return description;
	}


	// Unmasks an obfuscated string constant.
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x12;
		}
		return chars;
	}


	/**
	 * The array is changed in place and then turned into an interned string.
	 */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 106;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 5;
					break;
				case 3:
					key = 84;
					break;
				default:
					key = 18;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
