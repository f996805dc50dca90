/*
 * Switches the workspace to the card named by keys[0] and appears as a radio menu item.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.WorkspacePanel;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class ListViewAction extends SelectionAction {

	public static ListViewAction instance;

	private final static String[] keys;
	static {
		keys = new String[] {
		decode(""),
		decode("")
		};
		instance = new ListViewAction();
	}

	protected ListViewAction() {
		// Unlike DetailViewAction, keys[1] here is the action key and keys[0] the card name.
		super(keys[1]);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		logExecution();
		WorkspacePanel.getInstance().showCard(keys[0]);
	}

	@Override
	public boolean isSelectedByDefault() {
		// The radio item is checked exactly while the card that actionPerformed shows is current.
		return WorkspacePanel.getInstance().getCurrentCard().equals(keys[0]);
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
					mask = 99;
					break;
				case 1:
					mask = 98;
					break;
				case 2:
					mask = 101;
					break;
				case 3:
					mask = 94;
					break;
				default:
					mask = 118;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
