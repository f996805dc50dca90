/*
 * Opens a URL in the browser: when fired, it reads the current text of the owner OrderPanel's
 * alternate URL field and passes it to the shared BrowserLauncher.
 */
package com.lorrodor.shasta.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AltCopyTextListener
         implements ActionListener

{
  final OrderPanel  owner; 

  AltCopyTextListener(OrderPanel  owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e)
  {
    String externalForm = OrderPanel
                                     .getAltUrlField(owner).getText();
    com.lorrodor.shasta.app.BrowserLauncher.getInstance().openUrl(externalForm);
  }

}
