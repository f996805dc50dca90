package com.lorrodor.shasta.actions;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

/**
 * This class is an extension of <code>JCheckBoxMenuItem</code> which
 * does not show icons.
 */

class IconlessCheckBoxMenuItem extends JCheckBoxMenuItem {
  /*
   * Members
   */

  final CommandAction owner;

  /*
   * Constructor
   */

  IconlessCheckBoxMenuItem(final CommandAction owner, final Action action) {
    // Superclass constructor
    super(action);

    // Save owner
    this.owner = owner;
  } // end constructor

  /*
   * Methods
   */

  /**
   * This method specifies no icon.
   *
   * @param icon any icon, which is ignored
   */

  public void setIcon(final Icon icon) {
    // Do nothing
  } // end setIcon

  /**
   * This method does not assign any tool tip to the item.
   *
   * @param text any ignored tool tip text
   */

  public void setToolTipText(final String text) {
    // Remove any tool tip
    super.setToolTipText(null);
  } // end setToolTipText
} // end class IconlessCheckBoxMenuItem
