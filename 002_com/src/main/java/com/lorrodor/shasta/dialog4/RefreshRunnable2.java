package com.lorrodor.shasta.dialog4;

/**
 * Reinitializes the model of an ItemListPanel.
 */
class RefreshRunnable2 implements Runnable {
  final ItemListPanel panel;

  RefreshRunnable2(ItemListPanel panel) {
    this.panel = panel;
  }

  @Override
  public void run() {
    panel.initModel();
  }
}
