package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.ViewNode;

public class TrailingFillRule extends SpacingRule {

	public final static String NAME = (String) decodeString(toXorChars(""));
	public final static String DISPLAY_NAME = QResourceManager.getInstance()
			.getString((String) decodeString(toXorChars("")));

	@Override
	public String getKey() {
		return NAME;
	}

	@Override
	public String getDisplayName() {
		return DISPLAY_NAME;
	}

	@Override
	public boolean allowsSplit() {
		return false;
	}

	@Override
	public boolean allowsBreak() {
		return false;
	}

	// fills the remaining space of the parent, but never below the minimum width
	@Override
	public void apply() {
		ViewNode node = getNode();
		int width = node.getParent().getTotalMargin() - node.getLeftMargin();
		int minWidth = getMinimumWidth();
		if (width < minWidth) {
			width = minWidth;
		}
		node.setTopMargin(width);
	}

	private static char[] toXorChars(String str) {
		char[] encrypted = str.toCharArray();
		if (encrypted.length == 1)
			encrypted[0] ^= 87;
		return encrypted;
	}

	// XOR-decodes a string constant with a repeating five-value key
	private static String decodeString(char[] encrypted) {
		char[] decrypted = encrypted;
		for (int index = 0, length = decrypted.length; index < length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 43;
				break;
			case 1:
				key = 125;
				break;
			case 2:
				key = 4;
				break;
			case 3:
				key = 77;
				break;
			default:
				key = 87;
			}
			decrypted[index] ^= key;
		}
		return new String(decrypted).intern();
	}

	public TrailingFillRule() {
	}

}
