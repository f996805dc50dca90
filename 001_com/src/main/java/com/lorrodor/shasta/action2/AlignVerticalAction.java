/*
 * Singleton action that spreads the selection so that bottom edges are equally spaced; alignShape
 * ignores its argument and spreads the whole selection each time.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.view.Node;

/**
 * Aligns selected shapes along one of their properties.
 *
 */
public final class AlignVerticalAction extends AlignAction {
	/**
	 * Must come before INSTANCE, because static fields initialize top-down and the constructor
	 * reads this array.
	 */
	private final static String [] labels=new String [] {
decode(""), 
decode(""),
decode("") 
};

	public static final AlignVerticalAction INSTANCE=new AlignVerticalAction();

	private AlignVerticalAction() {
		// labels[1] is the name, labels[0] the icon and labels[2] the disabled icon.
		super(labels[1], labels[0], labels[2]);
	}

	// Labels are stored XOR-encoded.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 104; break;
				case 1: key = 18; break;
				case 2: key = 71; break;
				case 3: key = 42; break;
				default: key = 116; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	protected void alignShape(Node shape) {
		alignSelection(ALIGN_BOTTOM);
	}
 }
