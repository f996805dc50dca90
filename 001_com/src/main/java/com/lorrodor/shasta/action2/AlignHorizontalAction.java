/*
 * Singleton action that spreads the selection so that horizontal centers are equally spaced;
 * alignShape ignores its argument and spreads the whole selection each time.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.view.Node;

/**
 * Aligns selected shapes horizontally.
 */
public final class AlignHorizontalAction extends AlignAction {
/**
 * Must come before INSTANCE, because static fields initialize top-down and the constructor reads
 * this array.
 */
private final static String [] labels=new String [] {
decode(""),
decode(""), 
decode("")
};

	public static final AlignHorizontalAction INSTANCE=new AlignHorizontalAction();

	private AlignHorizontalAction() {
		// labels[1] is the name, labels[2] the icon and labels[0] the disabled icon.
		super(labels[1],labels[2], labels[0]);
	}

	// Labels are stored XOR-encoded.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 48; break;
				case 1: key = 25; break;
				case 2: key = 100; break;
				case 3: key = 36; break;
				default: key = 46; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	protected void alignShape(Node shape) {
		alignSelection(ALIGN_CENTER_X);
	}
}
