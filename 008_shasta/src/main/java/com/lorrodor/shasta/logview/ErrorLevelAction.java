/*
 * Menu action that sets the shared threshold to 40000, log4j's ERROR level, so the buffer appender
 * drops lower-level events.
 */
package com.lorrodor.shasta.logview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ErrorLevelAction implements ActionListener {
  final LogPane console;
  
  ErrorLevelAction(LogPane console) {
    this.console = console;
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    LogController.getInstance().setThreshold(40000);
  }
}
