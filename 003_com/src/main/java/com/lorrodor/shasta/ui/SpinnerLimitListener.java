/*
 * Sets the value spinner's maximum from the owner's sign selection on each action event.
 */
package com.lorrodor.shasta.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SpinnerNumberModel;

final class SpinnerLimitListener implements ActionListener
{
  final SignedIntEditor owner;

  SpinnerLimitListener(SignedIntEditor owner) { this.owner = owner; }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    // Update maximum of value spinner.
    SpinnerNumberModel model =
      (SpinnerNumberModel)SignedIntEditor.getValueSpinner(owner).getModel();
    // Index 0 caps the value at getRemaining, and any other index caps it at getPosition. When
    // Property.mode is non-zero, the first branch falls through and the getPosition cap replaces
    // the one just set.
    if (SignedIntEditor.getSignBox(owner).getSelectedIndex() == 0)
    {
      model.setMaximum(new Integer(SignedIntEditor.getRemaining(owner)));
      if (Property.mode == 0) return;
    }
    model.setMaximum(new Integer(SignedIntEditor.getPosition(owner)));
  }
}
