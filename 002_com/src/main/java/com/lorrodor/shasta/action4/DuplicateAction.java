/*
 * Duplicates the selection by reusing CopyAction's whole copy flow, which gathers the items and
 * puts them on the clipboard, and then calling the remove action's beforeAction hook.
 */
package com.lorrodor.shasta.action4;

import java.util.LinkedList;

public class DuplicateAction extends CopyAction {

	protected DuplicateAction() {
		super(labels[3], labels[1]);
		setSmallIconFromPath(labels[0]);
		setDisabledIconFromPath(labels[2]);
	}
	
	/**
	 * Declared above instance2 because static fields are initialised in textual order, and the
	 * constructor reads these entries.
	 */
	private static final String[] labels = { 
		decode(""),
		decode(""),
		decode(""),
		decode(""),
	};

	public static DuplicateAction instance2 = new DuplicateAction();

	/**
	 * Calls the remove hook only after the clipboard already holds the copy.
	 */
	@Override
	protected void copyToClipboard(LinkedList items) {
		// Defer to the super class.
		super.copyToClipboard(items);

		// Delete the original now that the copy is on the clipboard.
		com.lorrodor.shasta.actions.RemoveAction.instance.beforeAction();
	}
	
	// Decodes an encoded label.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 78;
					break;
				case 1:
					mask = 104;
					break;
				case 2:
					mask = 95;
					break;
				case 3:
					mask = 122;
					break;
				default:
					mask = 99;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
