/*
 * Forwards every action event to EditorController.handleAction with the owning controller,
 * ignoring the event's own contents.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDelegate implements ActionListener
{
    ActionDelegate(EditorController owner) { this.owner = owner; }
	public void actionPerformed(ActionEvent _event) {
	    EditorController.handleAction(owner);
	}
	final EditorController owner;
}
