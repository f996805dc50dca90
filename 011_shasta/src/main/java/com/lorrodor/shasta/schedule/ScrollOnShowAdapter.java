/*
 * Scrolls the owner's view back to its top-left corner every time the watched component is shown.
 */
package com.lorrodor.shasta.schedule;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ScrollOnShowAdapter extends ComponentAdapter
{
  final ScrollPanel owner;
 
  ScrollOnShowAdapter (ScrollPanel owner)
  {
    this.owner  = owner;
  }
 
  public void componentShown(ComponentEvent e)
  {
    owner.view.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
  }
 
}
