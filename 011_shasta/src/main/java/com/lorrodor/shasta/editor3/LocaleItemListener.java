/*
 * When an item becomes selected, applies the chosen Locale to the AddressFormPanel, doing nothing
 * while that panel's initializing flag is set.
 */
package com.lorrodor.shasta.editor3;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;

class LocaleItemListener implements ItemListener {
	final AddressFormPanel owner;
	
	LocaleItemListener(AddressFormPanel panel) {
		owner = panel;
	}
	
	public void itemStateChanged(ItemEvent ie) {
		// State change 1 is ItemEvent.SELECTED, so the deselect event fired for the old item is
		// ignored.
		if(!owner.initializing && ie.getStateChange() == 1) {
			Locale locale = (Locale)ie.getItem();
			AddressFormPanel.applyLocaleTo(owner, locale);
		}
	}
}
