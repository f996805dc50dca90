/*
 * Forwards every action event to the held PanelHost by calling handleAction, ignoring the event's
 * contents.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelActionListener implements ActionListener {

  final PanelHost host;

  PanelActionListener(PanelHost host) {
    this.host = host;
  }

  public void actionPerformed(ActionEvent e) {
    host.handleAction();
  }

}
