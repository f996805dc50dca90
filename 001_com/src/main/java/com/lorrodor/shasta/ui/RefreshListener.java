/*
 * Passes button clicks to the owning ListEditorPanel's refresh through its static triggerRefresh
 * accessor and ignores the event itself.
 */
package com.lorrodor.shasta.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener
implements ActionListener
{
  final ListEditorPanel owner;
  
  RefreshListener(ListEditorPanel panel)
  {
    owner = panel;
  }
  
  public void actionPerformed(ActionEvent event)
  {
    ListEditorPanel.triggerRefresh(owner);
  }
}
