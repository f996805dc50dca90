/*
 * Opens the text of the owning PathSettingsPanel's second field in a browser when the listener
 * fires.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.lorrodor.shasta.app.BrowserLauncher;

class CopyTextListener2 implements ActionListener
{
  final PathSettingsPanel owner;

  CopyTextListener2(PathSettingsPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    String uri = PathSettingsPanel.getSecondField(owner).getText();
    // The field text is passed to the launcher as typed, with no checking first.
    BrowserLauncher.getInstance().openUrl(uri);
  }
}
