/*
 * Runnable that sets the owning start page's refresh button icon to a stored icon when run, unless
 * it was cancelled first.
 */
package com.lorrodor.shasta.layout;

import javax.swing.Icon;

class IconUpdateTask implements Runnable {

  Icon icon;
  private boolean cancelled;
  
  final StartPage owner;
  
  private IconUpdateTask(final StartPage _owner) {
    owner = _owner;
    cancelled = false;
  }
  
  public void cancel() {
    cancelled = true;
  }
  
  /**
   * @see java.lang.Runnable#run()
   */
  public void run() {
    // A cancel call before run leaves the button untouched; the icon used is whatever setIcon2
    // last stored, or null if it was never called.
    if (!cancelled) {
      StartPage.accessRefreshButton(owner).setIcon( this.icon );
    }
  }

  public void setIcon2( final Icon icon ) {
    this.icon = icon;
  }

  IconUpdateTask(final StartPage _owner, final MinWidthScrollPane unused) {
    this(_owner);
  }
  
}
