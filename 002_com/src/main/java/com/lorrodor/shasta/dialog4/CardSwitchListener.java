/*
 * Keeps a card panel in step with a selector of Setting items. Selecting an item shows the card
 * named by its type name and loads the setting into it, and deselecting an item saves that card's
 * contents back into it.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.export.Setting;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CardSwitchListener implements ItemListener
{
	final ModelSelectorPanel	owner;

	CardSwitchListener( ModelSelectorPanel owner )
	{
		this.owner = owner;
	}

	@Override
	public void itemStateChanged( ItemEvent evt )
	{
		if ( evt.getStateChange() == ItemEvent.SELECTED )
		{
			Setting selSetting = (Setting)evt.getItem();
			owner.cardLayout.show( owner.cardPanel, selSetting.getTypeName() );
			// A Setting whose type name matches no card, or whose card is not a PanelListener,
			// fails here.
			PanelListener pl = (PanelListener)owner.cardLayout.getComponentByName( selSetting.getTypeName() );
            pl.load( selSetting );
		}
		if ( evt.getStateChange() == ItemEvent.DESELECTED )
		{
			Setting selSetting = (Setting)evt.getItem();
			PanelListener pl = (PanelListener)owner.cardLayout.getComponentByName( selSetting.getTypeName() );
			pl.save( selSetting );
		}
	}
}
