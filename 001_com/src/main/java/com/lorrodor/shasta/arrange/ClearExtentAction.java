/*
 * Collapses the attached node's span to zero. apply sets the span when a node is present, and
 * getSize reports zero in every case, so callers see the cleared size before or after apply.
 */
package com.lorrodor.shasta.arrange;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;

public final class ClearExtentAction extends SpacingRule {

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


	@Override public boolean supportsBreak() {
		return false;
	}


	@Override public void apply() {
		Node node = getNode();
		// With no node attached, apply does nothing rather than failing.
		if (node != null) {
			node.setSpan(0);
		}
	}


	@Override public int getSize() {
		return 0;
	}


	// Unmasks an obfuscated string constant.
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x78;
		}
		return chars;
	}


	/**
	 * XORs each char in place with a key picked by its index modulo 5, then returns the interned
	 * string so equal names share one instance.
	 */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 33;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 65;
					break;
				case 3:
					key = 90;
					break;
				default:
					key = 120;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
