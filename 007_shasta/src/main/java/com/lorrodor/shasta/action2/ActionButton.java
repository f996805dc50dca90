/*
 * Toolbar button for an action that shows no text, only icons, and always uses the basic button
 * UI.
 */
package com.lorrodor.shasta.action2;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.plaf.basic.BasicButtonUI;

class ActionButton extends JButton {
	private static final long serialVersionUID = 158161691023400436L;
	final BaseAction owner;

	/**
	 * @param owner action handler
	 */
	ActionButton(BaseAction owner, Action a) {
		super(a);
		this.owner = owner;
	}

	@Override
	public String getText() {
		return null;
	}

	@Override
	public void setText(String text) {
		// ignore
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// Runs after the standard update so the basic UI replaces the look-and-feel one.
		setUI(BasicButtonUI.createUI(this));
	}
}
