package com.lorrodor.shasta.ui2;

import java.awt.Cursor;

/**
 * Used by the browser panel to show a failed load
 */
final class ShowFailureTask implements Runnable {
  final PageLoader loader;
  private static final String ERROR_CARD;
  static {
    ERROR_CARD = "";
  }

  ShowFailureTask(PageLoader loader) {
    this.loader = loader;
  }

  /**
   * Show the viewer this task was spawned from.
   */
  public void run() {
    // Show the viewer we're using.
    BrowserPanel.getCards(this.loader.owner).show(this.loader.panel, ERROR_CARD);

    // Revert to a normal cursor
    this.loader.panel.setCursor(Cursor.getDefaultCursor());
  }
}
