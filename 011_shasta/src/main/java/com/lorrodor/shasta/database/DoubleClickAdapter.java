/*
 * Mouse listener for the item picker dialog: a click count above one queues a RefreshTask, built
 * with this adapter, to run later on the Swing event thread.
 */
package com.lorrodor.shasta.database;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class DoubleClickAdapter extends MouseAdapter
{

  final ItemPickerDialog dialog;

  DoubleClickAdapter(ItemPickerDialog itempickerdialog)
  {
    super();
    this.dialog = itempickerdialog;
  }

  @Override
  public void mouseClicked(MouseEvent event)
  {
    if(event.getClickCount() > 1)
      SwingUtilities.invokeLater(new RefreshTask(this));
  }
}
