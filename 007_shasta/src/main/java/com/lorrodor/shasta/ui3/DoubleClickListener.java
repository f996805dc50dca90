/*
 * Opens the owning PageView's selection on a click whose click count is above one.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.MouseEvent;

import com.lorrodor.shasta.ui2.InputAdapter;

class DoubleClickListener extends InputAdapter
{
  final PageView owner;

  DoubleClickListener(PageView owner)
  {
    this.owner = owner;
  }

  @Override
  public void mouseClicked(MouseEvent e)
  {
    // A count of 3 or more also passes this check, so a triple click opens the selection again.
    if (e.getClickCount() > 1) {
      PageView.openSelection(owner);
    }
  }
}
