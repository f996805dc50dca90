/*
 * Runnable that moves the start page's viewlet scroll viewport back to its top-left corner when
 * run.
 */
package com.lorrodor.shasta.layout;

import java.awt.Point;

class ScrollToTopTask implements Runnable {
  
  final StartPage owner;
  
  ScrollToTopTask(final StartPage _owner) {
    owner = _owner;
  }
  
  /**
   * @see java.lang.Runnable#run()
   */
  public void run() {
    StartPage.accessViewletScroll(owner).getViewport().setViewPosition( new Point( 0, 0 ) );
  }
  
}
