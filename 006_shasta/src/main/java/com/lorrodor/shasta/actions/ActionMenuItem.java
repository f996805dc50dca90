package com.lorrodor.shasta.actions;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * This class is an extension of <code>JMenuItem</code> which does not assign
 * any tool tip to the item.
 */

class ActionMenuItem extends JMenuItem {
  /*
   * Members
   */

  final CommandAction owner;

  /*
   * Constructor
   */

  ActionMenuItem(final CommandAction owner, final Action action) {
    // Superclass constructor
    super(action);

    // Save owner
    this.owner = owner;
  } // end constructor

  /*
   * Methods
   */

  /**
   * This method does not assign any tool tip to the item.
   *
   * @param text any ignored tool tip text
   */

  public void setToolTipText(final String text) {
    // Remove any tool tip
    super.setToolTipText(null);
  } // end setToolTipText
} // end class ActionMenuItem
