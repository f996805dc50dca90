/*
 * Forwards a locale picked in a RecordFormPanel selector to RecordFormPanel.applyLocale, ignoring
 * events that arrive while the selector is still initializing.
 */
package com.lorrodor.shasta.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;

class LocaleItemListener implements ItemListener {

  LocaleItemListener(RecordFormPanel localeSelector) {
    this.localeSelector = localeSelector;
  }

  @Override
  public void itemStateChanged(ItemEvent evt) {
    // ignore selections made while the selector is still initializing
    if (!localeSelector.initializing && evt.getStateChange() == ItemEvent.SELECTED) {
      // The cast assumes every item in the selector is a Locale.
      final Locale lang = (Locale)evt.getItem();
      RecordFormPanel.applyLocale(localeSelector, lang);
    }
  }

  final RecordFormPanel localeSelector;
}
