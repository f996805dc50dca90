/*
 * Action listener that calls addPlaylistItem on its LibraryPanel for every action it receives; the
 * event's details are not used.
 */
package com.lorrodor.shasta.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerActionListener
         implements ActionListener

{
  final LibraryPanel owner;

  OwnerActionListener(LibraryPanel owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event)
  {
    owner.addPlaylistItem();

  }

}
