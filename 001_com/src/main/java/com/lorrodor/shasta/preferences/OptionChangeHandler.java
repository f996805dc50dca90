package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the panel's source when either of its two check boxes is selected.
 */
class OptionChangeHandler implements ActionListener
{
  /** The owner. */
  final LockPreferencesPanel panel;

  OptionChangeHandler(LockPreferencesPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent ignored)
  {
    LockPreferencesPanel.setSourceEnabled(panel, LockPreferencesPanel.getEnableCheckBox(panel).isSelected() || LockPreferencesPanel.getOptionCheckBox(panel).isSelected());
  }
}
