package com.lorrodor.shasta.ui3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FocusOnShowListener extends ComponentAdapter
{
  final RangeSelectionPanel owner;

  FocusOnShowListener(RangeSelectionPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public void componentShown(ComponentEvent e)
  {
    RangeSelectionPanel.getFirstCheck(owner).requestFocus();
  }
}
