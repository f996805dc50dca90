package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.session.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A listener that opens the text of the first field in a browser.
 */
class CopyFieldListener implements ActionListener
{
  // DATA
  final InfoDialog panel;

  // CONSTRUCTION
  CopyFieldListener(InfoDialog panel)
  {
    this.panel = panel;
  }

  // EVENT HANDLING
  public void actionPerformed(ActionEvent e)
  {
    String url = InfoDialog.getFirstField(panel).getText();
    BrowserLauncher.getInstance().openInBrowser(url);
  }
}
