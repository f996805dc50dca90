/*
 * Runnable posted by LogController.clear that empties the window's pane on the Swing event thread.
 */
package com.lorrodor.shasta.logview;

class ClearTask implements Runnable {
  final LogController manager;
  
  ClearTask(LogController manager) {
    this.manager = manager;
  }
  
  @Override
  public void run() {
    LogWindow window = LogController.windowOf(manager);
    window.getPane().clear();
  }
}
