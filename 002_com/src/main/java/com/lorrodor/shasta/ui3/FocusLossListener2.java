/*
 * Focus listener that calls PageRangeDialog.refreshRange for its owner whenever the watched
 * component loses focus, wherever focus goes next.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusLossListener2 extends FocusAdapter
{
  final PageRangeDialog owner;

  FocusLossListener2(PageRangeDialog owner)
  {
    this.owner = owner;
  }

  @Override
  public void focusLost(FocusEvent e)
  {
    PageRangeDialog.refreshRange(this.owner);
  }
}
