/*
 * Forwards each list selection event to ListPanel's static handleSelectionChange for the owning
 * panel; the event's own details are not used.
 */
package com.lorrodor.shasta.database;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionForwarder implements ListSelectionListener
{
  final ListPanel owner;
  SelectionForwarder (ListPanel parent) { owner = parent; }

  public void valueChanged (ListSelectionEvent e)
  {

    ListPanel.handleSelectionChange (owner);

  }
}
