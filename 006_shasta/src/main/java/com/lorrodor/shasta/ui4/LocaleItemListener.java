/*
 * Passes a newly selected Locale to RecordEditPanel.applyLocale for the owning panel, but only
 * while that panel's initializing flag is false.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;

class LocaleItemListener implements ItemListener {

	final RecordEditPanel clientContext;
	
	LocaleItemListener(RecordEditPanel cc) {
		clientContext = cc;
		
	}
	
	@Override
	public void itemStateChanged(ItemEvent e) {
		// Deselection events are ignored, so one switch applies only the new locale; items must be
		// Locale objects.
		if (!clientContext.initializing && e.getStateChange() == ItemEvent.SELECTED) {
			Locale loc = (Locale) e.getItem();
			RecordEditPanel.applyLocale(clientContext, loc);
		}
	}

}
