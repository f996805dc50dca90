/*
 * Forwards an action to its item list panel's addFirstKindEntry, ignoring the event itself.
 */
package com.lorrodor.shasta.dialog4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {

   final ItemListPanel owner;
   
   RefreshActionListener(final ItemListPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(final ActionEvent event) {
      owner.addFirstKindEntry();
   }
}
