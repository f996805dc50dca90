/*
 * Provides one shared action that moves the navigator from its current node up to that node's
 * parent. It is enabled only when the base checks pass and the current node has a parent.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.browser.Navigator;
import com.lorrodor.shasta.browser.model.Node;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;

public final class CloseDocumentAction extends BaseAction {

	public static CloseDocumentAction instance;

	private static final String[] STRINGS;

	static {
		// All four keys are filled before the instance is created because the constructor reads
		// STRINGS; creating the instance first would index a null array.
		String[] strings = new String[4];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		STRINGS = strings;
		instance = new CloseDocumentAction();
	}

	protected CloseDocumentAction() {
		super(STRINGS[2]);
		setLabel(QResourceManager.getInstance().getString(STRINGS[0]));
		setIconKey(STRINGS[1]);
		setHintKey(STRINGS[3]);
	}

	@Override
	public boolean canExecute() {
		if (!super.canExecute()) {
			return false;
		} else {
			Navigator nav = Navigator.getInstance();
			// A node at the top of the tree, whose parent is null, leaves the action disabled.
			Node parent = nav.getCurrent().getParent();
			return parent != null;
		}
	}

	public void actionPerformed(ActionEvent e) {
		beforeAction();
		Navigator nav = Navigator.getInstance();
		Node parent = nav.getCurrent().getParent();
		// The parent test repeats the one in canExecute, so a call made while no parent exists
		// does nothing.
		if (parent != null) {
			nav.navigateTo(parent);
		}
	}

	/**
	 * Restores an obfuscated string literal.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with one of five masks picked by its index modulo 5; index 7,
		// for example, uses the case 2 mask. Running the same routine twice gives back the input,
		// and the result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 1;
					break;
				case 1:
					mask = 16;
					break;
				case 2:
					mask = 96;
					break;
				case 3:
					mask = 47;
					break;
				default:
					mask = 89;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
