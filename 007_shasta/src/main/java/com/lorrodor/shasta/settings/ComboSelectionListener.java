/*
 * Reacts to a selection in a DelayActionPanel's action combo by looking up the chosen item in the
 * panel's name-to-rule map. It shows the panel's delay section only when that rule supports a
 * break and has a minimum.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.arrange.SpacingRule;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

///////////////////////////////////////////////////////////////////////
//                   CLASS: ComboSelectionListener
///////////////////////////////////////////////////////////////////////
class ComboSelectionListener implements ActionListener {
	/**
	 * The panel whose combo, rule map and delay panel are reached through DelayActionPanel's
	 * static accessors.
	 */
	final DelayActionPanel owner;
	
	ComboSelectionListener(DelayActionPanel owner) {
		this.owner=owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final SpacingRule rule=DelayActionPanel.getActionsByName(owner).get(DelayActionPanel.getActionCombo(owner).getSelectedItem());
		// A selection with no matching rule returns null here and leaves the delay panel's
		// visibility as it was.
		if(rule!=null)
			DelayActionPanel.getDelayPanel(owner).setVisible(rule.supportsBreak() && rule.hasMinimum());
	}
}
