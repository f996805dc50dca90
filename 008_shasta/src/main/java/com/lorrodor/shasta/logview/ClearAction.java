/*
 * Menu action that asks the shared LogController to empty both its text buffer and the visible
 * pane.
 */
package com.lorrodor.shasta.logview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearAction implements ActionListener {
  final LogPane console;
  
  ClearAction(LogPane console) {
    this.console = console;
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    LogController.getInstance().clear();
  }
}
