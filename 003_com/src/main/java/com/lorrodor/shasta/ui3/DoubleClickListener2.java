/*
 * Mouse listener that turns a click count above one into a RefreshTask queued on the Swing event
 * thread, handing the task this listener, which holds the owning ItemPickerDialog.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class DoubleClickListener2
    extends MouseAdapter
{
  final ItemPickerDialog owner;

  DoubleClickListener2( final ItemPickerDialog owner )
  {
    this.owner = owner;
  }
  
  public void mouseClicked(MouseEvent e)
  {
    if (e.getClickCount() > 1)
    {
      SwingUtilities.invokeLater(new RefreshTask(this));
    }
  }
}
