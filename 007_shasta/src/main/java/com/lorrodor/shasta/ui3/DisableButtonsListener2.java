package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Disable the page range input boxes.
 */
class DisableButtonsListener2 implements ActionListener {
  /** Parent dialog */
  final PageRangeDialog owner;

  /**
   * Create the listener.
   * @param dialog the owner
   */
  DisableButtonsListener2(final PageRangeDialog dialog) {
    owner = dialog;
  }

  /**
   * Disable the page range input boxes.
   * @param e the event
   */
  public void actionPerformed(final ActionEvent e) {
    PageRangeDialog.getToField(owner).setEnabled(false);
    PageRangeDialog.getFromField(owner).setEnabled(false);
  }
}
