/*
 * On each loss of focus, reads the colour in the owner's hex field and sets it as the owner's
 * colour.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusCommitListener extends FocusAdapter {
  final ColorChooserDialog owner;

  FocusCommitListener(ColorChooserDialog arg) {
    this.owner = arg;
  }

  @Override
  public void focusLost(FocusEvent e) {
    owner.setColor(ColorChooserDialog.getHexField(owner).getColor());
  }

}
