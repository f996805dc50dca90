/*
 * Singleton FlagAction whose target is false: running it hides the Page of each selected shape,
 * then refreshes FlagOnAction's state once more.
 */
package com.lorrodor.shasta.action2;

import java.awt.event.ActionEvent;

/**
 * Turns the flag off for the selected shapes.
 *
 */
public final class FlagOffAction extends FlagAction {
/**
 * Declared before INSTANCE, because static fields initialize in order and the constructor reads
 * this array.
 */
private final static String [] labels=new String [] {
decode(""),
decode(""), 
decode("")
};

	public static final FlagOffAction INSTANCE = new FlagOffAction();

	private FlagOffAction() {
		// labels[0] is the name; the icons come from labels[1] and labels[2], so null is passed as
		// the resource path.
		super(labels[0], null);
		setSmallIconFromPath(labels[1]);
		setDisabledIconFromPath(labels[2]);
	}

	// Labels are stored XOR-encoded.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 85; break;
				case 1: key = 36; break;
				case 2: key = 15; break;
				case 3: key = 44; break;
				default: key = 107; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}


	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		FlagOnAction.INSTANCE.updateState();
	}


	@Override
	protected boolean targetFlag() {
		return false;
	}
 }
