package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.session.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A listener that opens the text of the path field in a browser.
 */
class CopyTextListener implements ActionListener
{
  // DATA
  final ReferenceCodeDialog panel;

  // CONSTRUCTION
  CopyTextListener(ReferenceCodeDialog panel)
  {
    this.panel = panel;
  }

  // EVENT HANDLING
  public void actionPerformed(ActionEvent e)
  {
    String url = ReferenceCodeDialog.getPathField(panel).getText();
    BrowserLauncher.getInstance().openInBrowser(url);
  }
}
