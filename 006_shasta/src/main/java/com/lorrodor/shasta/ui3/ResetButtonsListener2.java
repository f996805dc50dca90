package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *	Disables two fields of the owning ButtonPanel when an action fires.
 */
class ResetButtonsListener2 implements ActionListener
{
  ResetButtonsListener2(ButtonPanel owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event)
  {
    ButtonPanel.getFirstField(owner).setEnabled(false);
    ButtonPanel.getSecondField(owner).setEnabled(false);
  }

  final ButtonPanel owner;
}
