/*
 * Switches the options dialog's CardLayout to the card named after the ElementType selected in its
 * item combo, reaching the dialog's combo, layout and card panel through OptionsDialog's static
 * accessors.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.ui.ElementType;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CardSwitchListener implements ActionListener
{
	final OptionsDialog owner;
	CardSwitchListener(OptionsDialog owner) {
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent action)
	{
        // Assumes the combo has a selection. Each card must be registered under its item's
        // getName() value, because CardLayout.show does nothing for an unknown name.
        ElementType item = (ElementType)OptionsDialog.getItemCombo(owner).getSelectedItem();
        CardLayout localCardLayout = OptionsDialog.getCardLayout(owner);
        localCardLayout.show(OptionsDialog.getPanel(owner), item.getName());
    }
}
