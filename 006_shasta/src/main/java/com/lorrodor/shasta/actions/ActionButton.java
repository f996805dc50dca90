package com.lorrodor.shasta.actions;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * This class is an extension of <code>JButton</code> which returns no
 * text. Objects of this class are used in toolbar contexts.
 */

class ActionButton extends JButton {
  /*
   * Members
   */

  final CommandAction owner;

  /*
   * Constructor
   */

  ActionButton(final CommandAction owner, final Action action) {
    // Superclass constructor
    super(action);

    // Save owner
    this.owner = owner;
  } // end constructor

  /*
   * Methods
   */

  /**
   * This method returns <code>null</code>.
   *
   * @return <code>null</code>
   */

  public String getText() {
    // Return null
    return null;
  } // end getText

  /**
   * This method does nothing.
   *
   * @param text any ignored text string
   */

  public void setText(final String text) {
  } // end setText

  /**
   * This method override <code>updateUI</code> to associate a
   * <code>BasicButtonUI</code>.
   */

  public void updateUI() {
    // Superclass method
    super.updateUI();

    // Set UI appropriate for this class
    setUI(BasicButtonUI.createUI(this));
  } // end updateUI
} // end class ActionButton
