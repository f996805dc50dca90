package com.lorrodor.shasta.ui2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;

/**
 * Shows the texts of the locale chosen in the locale panel's combo box.
 */
final class LocaleItemListener implements ItemListener {

	final LocalePanel owner;

	LocaleItemListener(LocalePanel owner) {
		this.owner = owner;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			LocalePanel.applyLocaleTo(owner, (Locale) e.getItem());
		}
	}
}
