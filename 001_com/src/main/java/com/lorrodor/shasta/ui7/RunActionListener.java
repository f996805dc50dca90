package com.lorrodor.shasta.ui7;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A listener for a connect button.
 */
class RunActionListener implements ActionListener
{
  // DATA
  final ConnectionDialog host;

  // CONSTRUCTION
  RunActionListener(ConnectionDialog host)
  {
    this.host = host;
  }

  // EVENT HANDLING
  public void actionPerformed(ActionEvent e)
  {
    host.startConnect();
  }
}
