/*
 * Scrolls the owning DownloadProgressDialog's text view back to its top-left corner each time
 * componentShown fires.
 */
package com.lorrodor.shasta.update;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ScrollOnShowListener extends ComponentAdapter
{
  final DownloadProgressDialog owner;
  ScrollOnShowListener(DownloadProgressDialog dialog)
  {
    owner=dialog;
  }
  @Override
  public void componentShown(ComponentEvent e)
  {
    owner.textView.scrollRectToVisible(new Rectangle(0,0,1,1));
  }
}
