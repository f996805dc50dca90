/*
 * Adapts SettingsPanel to ActionListener: each action event, whatever its source, is forwarded to
 * the panel's handleShowAction without the event object.
 */
package com.lorrodor.shasta.dialog2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowListener implements ActionListener
{
  ShowListener(final SettingsPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    this.owner.handleShowAction();
  }
  
  final SettingsPanel  owner;
}
