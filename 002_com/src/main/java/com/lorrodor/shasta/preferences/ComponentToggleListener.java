/*
 * Enables the panel's timeout spinner when the watched item becomes selected and disables it on
 * deselection, then invalidates the spinner so its layout is recomputed.
 */
package com.lorrodor.shasta.preferences;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ComponentToggleListener implements ItemListener {

  final GeneralPreferencesPanel panel;

  ComponentToggleListener(GeneralPreferencesPanel panel) {
    this.panel = panel;
  }

  @Override
  public void itemStateChanged(ItemEvent ie) {
    GeneralPreferencesPanel.getTimeoutSpinner(panel).setEnabled(
        ie.getStateChange() == ItemEvent.SELECTED);
    GeneralPreferencesPanel.getTimeoutSpinner(panel).invalidate();
  }
}
