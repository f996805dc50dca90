package com.lorrodor.shasta.ui2;

import java.awt.Cursor;

/**
 * Used by the browser panel to show a loaded page.
 */
final class ShowPageTask implements Runnable {
  final PageLoader loader;
  private static final String PAGE_CARD;
  static {
    PAGE_CARD = "";
  }

  ShowPageTask(PageLoader loader) {
    this.loader = loader;
  }

  /**
   * Show the viewer this task was spawned from.
   */
  public void run() {
    // Show the viewer we're using.
    BrowserPanel.getCards(this.loader.owner).show(this.loader.panel, PAGE_CARD);

    // Revert to a normal cursor
    this.loader.panel.setCursor(Cursor.getDefaultCursor());
  }
}
