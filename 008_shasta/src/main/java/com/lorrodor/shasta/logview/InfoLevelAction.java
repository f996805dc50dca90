/*
 * Menu action that sets the shared threshold to 20000, log4j's INFO level, so the buffer appender
 * drops debug events.
 */
package com.lorrodor.shasta.logview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InfoLevelAction implements ActionListener {
  final LogPane console;
  
  InfoLevelAction(LogPane console) {
    this.console = console;
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    LogController.getInstance().setThreshold(20000);
  }
}
