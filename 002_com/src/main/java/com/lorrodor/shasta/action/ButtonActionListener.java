/*
 * Forwards every action event, such as a button press, to its owning panel's insertFromDialog
 * method.
 */
package com.lorrodor.shasta.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener implements ActionListener {
	final TextAreaPanel owner;

	ButtonActionListener(TextAreaPanel panel) {
		owner = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.insertFromDialog();
	}
}
