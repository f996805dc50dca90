package com.lorrodor.shasta.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the settings card of the property chosen in the type combo of an
 * {@link ItemDialog}.
 */
class ItemActionListener implements ActionListener
{
	final ItemDialog owner;

	ItemActionListener(ItemDialog owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event)
	{
		Property selected = (Property) ItemDialog.getTypeCombo(owner).getSelectedItem();
		ItemDialog.getPanelLayout(owner).show(ItemDialog.getItemPanel(owner), selected.getKey());
	}
}
