/*
 * Component listener that, each time the watched component is shown, moves keyboard focus to its
 * PageRangeDialog's first check box.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FocusOnShowAdapter
  extends ComponentAdapter
{
  final PageRangeDialog owner;

  // package-protected methods

  FocusOnShowAdapter( PageRangeDialog owner )
  {
    super();
    this.owner = owner;
  }

  // overrides ComponentAdapter methods

  public void componentShown( ComponentEvent e )
  {
    PageRangeDialog.getFirstCheckBox( this.owner ).requestFocus();
  }
}
