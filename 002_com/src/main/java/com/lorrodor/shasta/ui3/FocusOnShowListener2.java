package com.lorrodor.shasta.ui3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * <p/>
 * A component listener that sets the focus to the current radio button of a
 * page range panel when the component is shown.
 */
class FocusOnShowListener2 extends ComponentAdapter
{
  /** Page range panel. */
  final PageRangePanel owner;
  
  /**
   * Constructor.
   * 
   * @param panel parent panel
   */
  FocusOnShowListener2(PageRangePanel panel)
  {
    owner = panel;
  }
  
  /** {@inheritDoc} */
  @Override
  public void componentShown(ComponentEvent e)
  {
    PageRangePanel.getCurrentRadio(owner).requestFocus();
  }
}
