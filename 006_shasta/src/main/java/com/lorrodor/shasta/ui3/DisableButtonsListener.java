/*
 * Action listener that, on any action, disables the owning PageRangeDialog's to and from fields
 * through that dialog's static accessors.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableButtonsListener implements ActionListener
{
  DisableButtonsListener(PageRangeDialog owner)
  {
    this.owner = owner;
  }

  /**
   *	Disables both range fields of the owning dialog.
   */
  public void actionPerformed(ActionEvent event)
  {
    PageRangeDialog.getToField(owner).setEnabled(false);
    PageRangeDialog.getFromField(owner).setEnabled(false);
  }

  final PageRangeDialog owner;
}
