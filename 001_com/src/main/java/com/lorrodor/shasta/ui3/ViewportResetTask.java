package com.lorrodor.shasta.ui3;

import java.awt.Point;

// simple runnable task that scrolls the history scroll pane back to the top
class ViewportResetTask implements Runnable {

  // reference to the owning home panel
  final HomePanel owner;

  //------------------------------------------------------------------------
  // alternate initializer to capture the owner reference as expected
  //------------------------------------------------------------------------
  ViewportResetTask(HomePanel owner) {
    this.owner = owner;
  }

  //------------------------------------------------------------------------
  // standard runnable method that shifts the viewport back to 0,0 origin
  //------------------------------------------------------------------------
  public void run() {
    HomePanel.getHistoryScroll(owner).getViewport().setViewPosition(new Point(0, 0));
  }

}
