/*
 * Keeps a node's span at its current value. getSize reads the node's span, and apply writes that
 * same value back, but only for SwfWidget nodes. SetToCurrentLockedAction extends this class and
 * reuses both methods.
 */
package com.lorrodor.shasta.arrange;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.SwfWidget;

public class SetToCurrentAction extends SpacingRule {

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


	@Override public boolean hasMaximum() {
		return false;
	}


	@Override public void apply() {
		Node node = getNode();
		// Other node types, and a missing node, are left untouched.
		if (!(node instanceof SwfWidget)) {
			return;
		}
		node.setSpan(getSize());
	}


	@Override public int getSize() {
		// Reports whatever span the node already has, so a node with span 120 yields 120.
		return getNode().getSpan();
	}


	// Unmasks an obfuscated string constant.
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x68;
		}
		return chars;
	}


	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 65;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 124;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 104;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
