/*
 * Swing action listener that, on any action event, hands its stored target to the static
 * ActionTarget.refreshVisibility call.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener implements ActionListener {
	
	final ActionTarget target;
	
	ButtonActionListener(ActionTarget target) {
		this.target = target;
	}
	
	public void actionPerformed(final ActionEvent e) {
		ActionTarget.refreshVisibility(target);
	}
}
