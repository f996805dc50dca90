package com.lorrodor.shasta.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

/**
 * 
 * Locale Selection Listener - Defines a listener that applies changes to the
 * active locale based on the current selection
 * 
 */
class LocaleSelectionListener implements ActionListener
{
  /**
   * Owning dialog
   */
  final LocaleChooserDialog owner;

  /**
   * Constructor
   * @param dialog
   */
  LocaleSelectionListener(LocaleChooserDialog dialog)
  {
    owner = dialog;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent event)
  {
    Locale selected = (Locale) LocaleChooserDialog.getLocaleBox(owner).getSelectedItem();
    LocaleChooserDialog.applyLocale(owner, selected);
  }
}
