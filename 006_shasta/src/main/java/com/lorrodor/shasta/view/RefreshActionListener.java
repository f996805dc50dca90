/*
 * Forwards every action event to its owning LibraryPanel by calling addFolderItem, ignoring the
 * event itself; the owner is fixed at construction.
 */
package com.lorrodor.shasta.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {

  /***** FIELDS *****/

  final LibraryPanel owner;

  /***** CONSTRUCTORS *****/

  // Main constructor

  RefreshActionListener(LibraryPanel owner) {
    super();
    this.owner = owner;
  }

  /***** INTERFACE ActionListener *****/

  public void actionPerformed(ActionEvent event) {
    owner.addFolderItem();
  }

}
