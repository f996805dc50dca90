/*
 * Performs one-time start-up when its LayoutPanel is first added to a displayed hierarchy. On the
 * first ANCESTOR_ADDED event it makes the selection manager's root the current item, then calls
 * LayoutPanel.onAncestorAdded for the owner. The pending flag is set at construction and cleared
 * on first use, so later add events do nothing.
 */
package com.lorrodor.shasta.ui4;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class AncestorHandler
    implements AncestorListener
{
  /*
   * Fields
   */
  private boolean pending;
  final LayoutPanel owner;

  /*
   * Construction
   */
  AncestorHandler(LayoutPanel owner)
  {
    this.owner = owner;
    this.pending = true;
  }

  /*
   * @see javax.swing.event.AncestorListener#ancestorAdded()
   */
  public void ancestorAdded(AncestorEvent e)
  {
    // The flag is cleared before the calls, so a repeated or re-entrant add event cannot run the
    // start-up twice.
    if ((e.getID() == AncestorEvent.ANCESTOR_ADDED) && this.pending) {
      this.pending = false;
      SelectionManager.getInstance().setCurrent(
          SelectionManager.getInstance().getRoot());
      LayoutPanel.onAncestorAdded(this.owner);
    }
  }

  /*
   * @see javax.swing.event.AncestorListener#ancestorRemoved()
   */
  public void ancestorRemoved(AncestorEvent e) { }

  /*
   * @see javax.swing.event.AncestorListener#ancestorMoved()
   */
  public void ancestorMoved(AncestorEvent e) { }
}
