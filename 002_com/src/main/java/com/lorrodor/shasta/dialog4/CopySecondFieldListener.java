/*
 * Opens the text of an endpoint dialog's target field through the shared browser launcher when the
 * bound action fires.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.app.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopySecondFieldListener implements ActionListener {

   final EndpointDialog owner;
   
   CopySecondFieldListener(final EndpointDialog owner) {
      this.owner = owner;
   }
   
   public void actionPerformed(final ActionEvent event) {
      
      // The field is read at click time, so edits made after the dialog opened are what gets
      // opened.
      final String
         address = EndpointDialog.getTargetField(owner).getText();
      
      BrowserLauncher.getInstance().openUrl(address);
   }
}
