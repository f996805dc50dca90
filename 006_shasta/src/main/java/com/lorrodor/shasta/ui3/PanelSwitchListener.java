/*
 * On each action, looks up the Behavior mapped to the SettingsDialog's selected item and switches
 * its card area to that behavior's panel.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.layout2.Behavior;
import com.lorrodor.shasta.layout2.TimingPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelSwitchListener implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		Behavior entry = owner.behaviors.get(owner.selector.getSelectedItem());
		// A selection with no mapped Behavior changes nothing.
		if (entry != null)
		{
			TimingPanel panel = (TimingPanel)owner.cards.getPanel(entry.getName());
			// The panel is loaded before its card is shown, so it appears already filled.
			owner.loadPanel(panel);
			owner.cards.show(owner.cardPanel, entry.getName());
		}
	}

	PanelSwitchListener(SettingsDialog owner)
	{
		this.owner = owner;
	}

	final SettingsDialog owner;

}
