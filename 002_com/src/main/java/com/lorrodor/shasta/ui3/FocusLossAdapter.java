/*
 * Focus listener that asks SettingsPanel to validate its owner's range each time the watched
 * component loses focus.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusLossAdapter extends FocusAdapter
{
  final SettingsPanel owner;

  FocusLossAdapter(SettingsPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public void focusLost(FocusEvent e)
  {
    SettingsPanel.validateRange(this.owner);
  }
}
