package com.lorrodor.shasta.dialog2;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * An event listener that forwards selection state changes
 * to its owning panel.
 */
class SelectionHandler implements ListSelectionListener {

  /** The {@link BookmarkListPanel} instance this handler is registered with */
  final BookmarkListPanel owner;

  /**
   * Creates an instance of {@link SelectionHandler}.
   *
   * @param owner    the {@link BookmarkListPanel} instance
   *                 this handler is registered with
   */
  SelectionHandler(BookmarkListPanel owner) {
    this.owner = owner;
  }

  /**
   * Reacts to a selection state change by notifying the
   * {@link BookmarkListPanel} instance.
   *
   * @param evt      the event fired by the list whose
   *                 selection state changed
   */
  public void valueChanged(ListSelectionEvent evt) {
    this.owner.updateButtonStates();
  }
}
