/*
 * Action listener that, on any action event, tells the owning start page to load its viewlets
 * through StartPage.accessLoadViewlets.
 */
package com.lorrodor.shasta.layout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleAction implements ActionListener {

  final StartPage owner;
  
  ToggleAction(final StartPage _owner) {
    owner = _owner;   
  }

  /*
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent e) {
    StartPage.accessLoadViewlets(owner);
  }
}
