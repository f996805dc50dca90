package com.lorrodor.shasta.ui3;

import java.awt.Component;
import java.awt.Dimension;

// simple override of the scroll pane to adjust the minimum size of the panel
class FixedWidthScrollPane extends BorderlessScrollPane {

  // reference to the owning home panel
  final HomePanel owner;

  //------------------------------------------------------------------------
  // alternate initializer to capture the owner reference as expected that
  // essentially just calls the generic parent
  //------------------------------------------------------------------------
  FixedWidthScrollPane(HomePanel owner, Component component) {
    super(component);
    this.owner = owner;
  }

  //------------------------------------------------------------------------
  // getMinimumSize override that uses the minimum size of the actions panel
  // with its preferred width
  //------------------------------------------------------------------------
  @Override
  public Dimension getMinimumSize() {
    Dimension size = HomePanel.getActionsPanel(owner).getMinimumSize();
    size.width = HomePanel.getActionsPanel(owner).getPreferredSize().width;
    return size;
  }

}
