package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.ui.ElementType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SpinnerNumberModel;

/**
 * Limits the value spinner of a {@link ScalePanel} to the pages left in the chosen
 * direction (as 003 ui.SpinnerLimitListener does for its SignedIntEditor).
 */
final class ModeComboListener implements ActionListener
{
  final ScalePanel owner;

  ModeComboListener(ScalePanel owner) { this.owner = owner; }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    // Update maximum of value spinner.
    SpinnerNumberModel model =
      (SpinnerNumberModel)ScalePanel.getValueSpinner(owner).getModel();
    if (ScalePanel.getModeCombo(owner).getSelectedIndex() == 0)
    {
      model.setMaximum(new Integer(ScalePanel.getRemaining(owner)));
      if (ElementType.flag == 0) return;
    }
    model.setMaximum(new Integer(ScalePanel.getIndex(owner)));
  }
}
