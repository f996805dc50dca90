/*
 * Menu action that sets the shared LogController threshold to Integer.MIN_VALUE, the log4j ALL
 * level, so every event reaches the buffer appender.
 */
package com.lorrodor.shasta.logview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AllLevelAction implements ActionListener {
  final LogPane console;
  
  AllLevelAction(LogPane console) {
    this.console = console;
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    LogController.getInstance().setThreshold(Integer.MIN_VALUE);
  }
}
