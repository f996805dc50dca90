/*
 * Singleton FlagAction whose target is true: running it shows the Page of each selected shape,
 * then refreshes FlagOffAction's state once more.
 */
package com.lorrodor.shasta.action2;

import java.awt.event.ActionEvent;

/**
 * Turns the flag on for the selected shapes.
 *
 */
public final class FlagOnAction extends FlagAction {
/**
 * Declared before INSTANCE, because static fields initialize in order and the constructor reads
 * this array.
 */
private final static String [] labels=new String [] {
decode(""), 
decode(""),
decode("")
};

	public static final FlagOnAction INSTANCE = new FlagOnAction();

	private FlagOnAction() {
		// labels[1] is the name, labels[0] the icon and labels[2] the disabled icon; null is
		// passed as the resource path.
		super(labels[1], null);
		setSmallIconFromPath(labels[0]);
		setDisabledIconFromPath(labels[2]);
	}

	// Labels are stored XOR-encoded.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 19; break;
				case 1: key = 105; break;
				case 2: key = 45; break;
				case 3: key = 39; break;
				default: key = 10; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		FlagOffAction.INSTANCE.updateState();
	}


	@Override
	protected boolean targetFlag() {
		return  true;
	}
 }
