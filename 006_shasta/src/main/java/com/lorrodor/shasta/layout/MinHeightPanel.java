package com.lorrodor.shasta.layout;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * This class is a <code>JPanel</code> display sub-class which has a fixed
 * minimum height.
 */

class MinHeightPanel extends JPanel {
  /*
   * Members
   */

  final StartPage owner;

  /*
   * Constructor
   */

  MinHeightPanel(final StartPage owner,
                 final LayoutManager layout) {
    // Superclass constructor
    super(layout);

    // Save owner
    this.owner = owner;
  } // end constructor

  /*
   * Methods
   */

  /**
   * This method override <code>getMinimumSize</code> to return a
   * fixed minimum height.
   *
   * @return the minimum dimension
   */

  @Override
  public Dimension getMinimumSize() {
    // Obtain minimum size
    final Dimension minSize = super.getMinimumSize();

    // Use a minimum height
    minSize.height = 155;

    // Return min size
    return minSize;
  } // end getMinimumSize
} // end class MinHeightPanel
