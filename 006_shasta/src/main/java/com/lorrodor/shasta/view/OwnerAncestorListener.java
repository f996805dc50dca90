/*
 * Ancestor listener that makes its LibraryPanel refresh its button states when the panel or an
 * ancestor is added or made visible; removal and movement are ignored.
 */
package com.lorrodor.shasta.view;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class OwnerAncestorListener
         implements AncestorListener

{
  final LibraryPanel owner;

  OwnerAncestorListener(LibraryPanel owner)
  {
    this.owner = owner;
  }

  public void ancestorAdded(AncestorEvent event)
  {
    owner.updateButtonStates();

  }

  public void ancestorRemoved(AncestorEvent event)
  {
  }

  public void ancestorMoved(AncestorEvent event)
  {
  }

}
