package com.lorrodor.shasta.ui2;

import java.net.URL;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Used to spawn off a new thread for showing a page
 */
class PageLoader extends Thread {
  /**
   * The url to display
   */
  URL url;

  /**
   * The panel to show the resulting page on (success or error)
   */
  JPanel panel;

  /**
   * The browsepanel that has the top card-layout panel
   */
  final BrowserPanel owner;

  private static final String LOAD_ERROR_MESSAGE;
  static {
    LOAD_ERROR_MESSAGE = "";
  }

  /**
   * Create a new page loader
   *
   * @param owner the BrowserPanel that has the top card-layout panel
   * @param url the url to display
   * @param panel the panel to display the resulting page on (success or error)
   */
  public PageLoader(BrowserPanel owner, URL url, JPanel panel) {
    super();
    this.owner = owner;
    this.url = url;
    this.panel = panel;
  }

  /**
   * Display the url on the panel.
   */
  public void run() {
    try {
      // this call blocks while the page loads
      BrowserPanel.getViewer(this.owner).setPage(this.url);
      SwingUtilities.invokeLater(new ShowPageTask(this));
    } catch (Exception e) {
      BrowserPanel.getLog().info(LOAD_ERROR_MESSAGE);
      // show the failure card because the page could not be loaded
      SwingUtilities.invokeLater(new ShowFailureTask(this));
    }
  }
}
