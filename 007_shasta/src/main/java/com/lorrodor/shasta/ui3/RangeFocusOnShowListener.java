/*
 * Moves keyboard focus to the owning RangeSelectionPanel's first check box each time the component
 * is shown.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class RangeFocusOnShowListener extends ComponentAdapter
{
  final RangeSelectionPanel owner;

  RangeFocusOnShowListener(RangeSelectionPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public void componentShown(ComponentEvent e)
  {
    RangeSelectionPanel.getFirstCheck(owner).requestFocus();
  }
}
