package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action listener implementation.
 */
class ComboSelectListener implements ActionListener
{
  /**
   * The owner dialog.
   */
  final ColorChooserDialog owner;

  /**
   * Constructs a new action listener.
   *
   * @param dlg the dialog instance.
   */
  ComboSelectListener(ColorChooserDialog dlg)
  {
    owner = dlg;
  }

  /**
   * Processes an action.
   *
   * @param event the event to process.
   */
  @Override
  public void actionPerformed(ActionEvent event)
  {
    ColorChooserDialog.getRecentSwatches(owner).prependColor(owner.getColor());
  }

}
