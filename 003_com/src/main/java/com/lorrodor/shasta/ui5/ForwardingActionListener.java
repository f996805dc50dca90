/*
 * Sends every action event it receives to the owning panel's static refreshEnabledStates method
 * and ignores the event's details.
 */
package com.lorrodor.shasta.ui5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardingActionListener implements ActionListener {
   final ToggleablePanel owner;

   ForwardingActionListener( ToggleablePanel panel ) {
      super();
      this.owner = panel;
   }

   public void actionPerformed( ActionEvent event ) {
      ToggleablePanel.refreshEnabledStates( this.owner );
   }
}
