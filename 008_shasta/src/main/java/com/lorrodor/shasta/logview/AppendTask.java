/*
 * Runnable that LogController.append posts to the Swing event thread. It appends one message to
 * the log window's pane, styled by the level's integer value.
 */
package com.lorrodor.shasta.logview;

import org.apache.log4j.Level;

class AppendTask implements Runnable {
  final String message;
  final Level level;
  final LogController manager;
  
  AppendTask(LogController manager, String message, Level level) {
    this.manager = manager;
    this.message = message;
    this.level = level;
  }
  
  @Override
  public void run() {
    // The window is read when the task runs, not when it is created.
    LogWindow window = LogController.windowOf(manager);
    window.getPane().appendText(message, level.toInt());
  }
}
