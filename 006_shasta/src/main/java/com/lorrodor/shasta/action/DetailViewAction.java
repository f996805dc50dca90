/*
 * Switches the workspace to the card named by keys[1] and appears as a radio menu item.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.WorkspacePanel;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class DetailViewAction extends SelectionAction {

	public static DetailViewAction instance;

	private final static String[] keys;
	static {
		keys = new String[] {
		decode(""),
		decode("")
		};
		instance = new DetailViewAction();
	}

	protected DetailViewAction() {
		// keys[0] is the action key and keys[1] the card name.
		super(keys[0]);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		logExecution();
		WorkspacePanel.getInstance().showCard(keys[1]);
	}

	@Override
	public boolean isSelectedByDefault() {
		// Comparing against the same keys[1] that actionPerformed shows keeps the radio item
		// checked exactly while this card is current.
		return WorkspacePanel.getInstance().getCurrentCard().equals(keys[1]);
	}

	@Override
	public JMenuItem createMenuItem() {
		return createRadioMenuItem();
	}

	// restores an obfuscated string literal
	private static String decode(String value) {

		char[] chars = value.toCharArray();
		// Each char is XORed with a mask picked by its index modulo 5, and the result is interned.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 33;
					break;
				case 1:
					mask = 126;
					break;
				case 2:
					mask = 32;
					break;
				case 3:
					mask = 123;
					break;
				default:
					mask = 18;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
