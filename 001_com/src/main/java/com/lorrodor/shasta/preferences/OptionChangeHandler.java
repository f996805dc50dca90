package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the panel's source when either of its two check boxes is selected.
 */
class OptionChangeHandler implements ActionListener
{
  /** The owner. */
  final Settings panel;

  OptionChangeHandler(Settings panel)
  {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent ignored)
  {
    Settings.setSourceEnabled(panel, Settings.getEnableCheckBox(panel).isSelected() || Settings.getOptionCheckBox(panel).isSelected());
  }
}
