/*
 * Action listener that reads the credentials panel's second field each time it fires and passes
 * that text to the browser launcher to open.
 */
package com.lorrodor.shasta.account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.lorrodor.shasta.app.BrowserLauncher;

class SubmitActionListener2 implements ActionListener {
   final CredentialsPanel panel;

   SubmitActionListener2(CredentialsPanel panel) {
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent event) {
      // The text is read at event time, so the latest edit is the one opened.
      String text = CredentialsPanel.getSecondField(this.panel).getText();
      BrowserLauncher.getInstance().openUrl(text);
   }
}
