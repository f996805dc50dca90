package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.ui7.ProjectList;
import com.lorrodor.yodeler.component.QAncestorAdapter;

import javax.swing.event.AncestorEvent;

// ancestor listener that triggers a reload of the home panel once it is added
// to an ancestor, unless a stats load is already running
class AncestorListener2 extends QAncestorAdapter {

  // reference to the owning home panel
  final HomePanel owner;

  //------------------------------------------------------------------------
  // alternate initializer to capture the owner reference as expected
  //------------------------------------------------------------------------
  AncestorListener2(HomePanel owner) {
    this.owner = owner;
  }

  //------------------------------------------------------------------------
  // standard ancestor event handler called from the ancestor change
  //------------------------------------------------------------------------
  @Override
  public void ancestorAdded(AncestorEvent event) {
    if (!HomePanel.isLoadingFlag(owner) && ProjectList.getInstance().hasActiveRemoteItem())
      HomePanel.startReload(owner);
  }

}
