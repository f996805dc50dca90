package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the owning {@link ShortcutField}.
 */
final class ActionDelegate implements ActionListener {
	final ShortcutField owner;

	ActionDelegate(ShortcutField owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		ShortcutField.beginCapture(this.owner);
	}
}
