package com.lorrodor.shasta.dialog4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionForwarder is an ActionListener that forwards button actions to an ItemListPanel.
 */
class ActionForwarder implements ActionListener {
  final ItemListPanel panel;

  ActionForwarder(final ItemListPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(final ActionEvent event) {
    panel.addSecondKindEntry();
  }
}
