/*
 * When the owner colour dialog's hex field loses focus, its colour becomes the dialog's current
 * colour.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusLossListener extends FocusAdapter {

  final ColorChooserDialog owner;

  FocusLossListener(ColorChooserDialog dialog) {
    super();
    owner = dialog;
  }

  @Override
  public void focusLost(FocusEvent event) {
    // Reads the field through ColorChooserDialog.getHexField rather than directly.
    owner.setColor(ColorChooserDialog.getHexField(owner).getColor());
  }
}
