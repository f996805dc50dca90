package com.lorrodor.shasta.ui3;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

// a simple extension of the panel to force the minimum size to a set amount
class FixedHeightPanel extends JPanel {

  // reference to the owning home panel
  final HomePanel owner;

  //------------------------------------------------------------------------
  // alternate initializer to capture the owner reference as expected
  //------------------------------------------------------------------------
  FixedHeightPanel(HomePanel owner, LayoutManager manager) {
    super(manager);
    this.owner = owner;
  }

  //------------------------------------------------------------------------
  // getMinimumSize override that fixes the minimum height to a constant
  //------------------------------------------------------------------------
  @Override
  public Dimension getMinimumSize() {
    Dimension minimum = super.getMinimumSize();
    minimum.height = 155;
    return minimum;
  }

}
