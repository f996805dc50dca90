/*
 * Forwards every action event to KeyShortcutPanel.beginCapture for the panel given at
 * construction, ignoring the event's contents.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControllerActionListener implements ActionListener {
	final KeyShortcutPanel target;
	ControllerActionListener(KeyShortcutPanel panel)
	{
		target = panel;
	}
	
	public void actionPerformed(ActionEvent event) {
		KeyShortcutPanel.beginCapture(target);
	}
}
