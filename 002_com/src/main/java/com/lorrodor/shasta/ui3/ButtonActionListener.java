package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener implements ActionListener {

  final ColorChooserDialog owner;

  ButtonActionListener(ColorChooserDialog dialog) {
    owner = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    ColorChooserDialog.getRecentSwatches(owner).reset();
  }
}
