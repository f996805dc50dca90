package com.lorrodor.shasta.ui3;

import java.awt.Component;
import java.awt.Dimension;

// simple override of the scroll pane to adjust the minimum size of the panel
class FixedHeightScrollPane extends BorderlessScrollPane {

  // reference to the owning home panel
  final HomePanel owner;

  //------------------------------------------------------------------------
  // alternate initializer to capture the owner reference as expected that
  // essentially just calls the generic parent
  //------------------------------------------------------------------------
  FixedHeightScrollPane(HomePanel owner, Component component) {
    super(component);
    this.owner = owner;
  }

  //------------------------------------------------------------------------
  // getMinimumSize override that uses the preferred size of the tutorials
  // panel with a fixed height
  //------------------------------------------------------------------------
  @Override
  public Dimension getMinimumSize() {
    Dimension size = HomePanel.getTutorialsPanel(owner).getPreferredSize();
    size.height = 150;
    return size;
  }

}
