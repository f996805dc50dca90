/*
 * When fired, reads the current text of the owner OrderPanel's URL field and hands it to the
 * shared BrowserLauncher to open.
 */
package com.lorrodor.shasta.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyTextListener2
         implements ActionListener

{
  final OrderPanel  owner;

  CopyTextListener2(OrderPanel  owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e)
  {
    String externalForm = OrderPanel.getUrlField(owner).getText();
    com.lorrodor.shasta.app.BrowserLauncher.getInstance().openUrl(externalForm);
  }

}
