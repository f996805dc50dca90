/*
 * Passes each action event on to the owning ColorChooserDialog by calling shiftColorsBack on its
 * saved colours bar.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyActionListener implements ActionListener {
  final ColorChooserDialog owner;

  ApplyActionListener(ColorChooserDialog arg) {
    this.owner = arg;
  }


  @Override
  public void actionPerformed(ActionEvent e) {
    ColorChooserDialog.getSavedColorsBar(owner).shiftColorsBack();
  }

}
