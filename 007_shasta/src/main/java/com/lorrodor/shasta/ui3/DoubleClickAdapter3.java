package com.lorrodor.shasta.ui3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Handle double click on the table.
 */
class DoubleClickAdapter3 extends MouseAdapter {
  /** Parent panel */
  final EditableTablePanel owner;

  /**
   * Create a double click adapter.
   * @param panel the parent
   */
  DoubleClickAdapter3(final EditableTablePanel panel) {
    owner = panel;
  }

  /**
   * Edit the selected entry on a double click.
   * @param e the mouse event
   */
  @Override
  public void mouseClicked(final MouseEvent e) {
    if (e.getClickCount() > 1) {
      EditableTablePanel.editSelected(owner);
    }
  }
}
