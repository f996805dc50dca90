/*
 * Button listener that first makes the owning panel's wizard dialog complete, then passes the same
 * event on to AppCommands.AppLauncher.
 */
package com.lorrodor.shasta.dialog2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.lorrodor.shasta.command.app.AppCommands;

class ConfirmAction implements ActionListener {

   final ResourcePanel owner;

   ConfirmAction(ResourcePanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent ev) {
       // The wizard completes before the launcher receives the event.
       ResourcePanel.getOwner(owner).complete();
       
       AppCommands.AppLauncher.actionPerformed(ev);
   }
}
