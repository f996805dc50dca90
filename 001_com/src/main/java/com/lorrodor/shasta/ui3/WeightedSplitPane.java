package com.lorrodor.shasta.ui3;

import java.awt.Component;

// just an extenstion of the themed class that computes the resize weight from
// the height of the parent and the preferred height of the links panel
class WeightedSplitPane extends ThemedSplitPane {

  // reference to the owning home panel
  final HomePanel owner;

  //------------------------------------------------------------------------
  // alternate initializer to capture the owner reference as expected
  //------------------------------------------------------------------------
  WeightedSplitPane(HomePanel owner, int orientation, boolean continuousLayout,
                    Component leftComponent, Component rightComponent) {
    super(owner, orientation, continuousLayout, leftComponent, rightComponent);
    this.owner = owner;
  }

  //------------------------------------------------------------------------
  // resize weight override that scales the default weight by the share of
  // the parent height not taken by the links panel
  //------------------------------------------------------------------------
  @Override
  public double getResizeWeight() {
    if (getParent() != null && getParent().getHeight() > 0) {
      int height = getParent().getHeight();

      return .75 * (height - HomePanel.getLinksPanel(owner).getPreferredSize().height) / height;
    }
    return .75;
  }

}
