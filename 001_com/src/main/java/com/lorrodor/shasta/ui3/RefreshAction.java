package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// simple action listener that triggers a reload of the home panel
class RefreshAction implements ActionListener {

  // reference to the owning home panel
  final HomePanel owner;

  //------------------------------------------------------------------------
  // standard action callback triggered from the control widget
  //------------------------------------------------------------------------
  public void actionPerformed(ActionEvent e) {
    HomePanel.startReload(owner);
  }

  //------------------------------------------------------------------------
  // alternate initializer to capture the owner reference as expected
  //------------------------------------------------------------------------
  RefreshAction(HomePanel owner) {
    this.owner = owner;
  }

}
