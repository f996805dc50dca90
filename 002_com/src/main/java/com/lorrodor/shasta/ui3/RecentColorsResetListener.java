/*
 * On each button action, inserts a blank colour into the owner colour dialog's recent-colour
 * swatches.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RecentColorsResetListener implements ActionListener {

  final ColorChooserDialog owner;

  RecentColorsResetListener(ColorChooserDialog dialog) {
    owner = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    ColorChooserDialog.getRecentSwatches(owner).insertBlankColor();
  }
}
