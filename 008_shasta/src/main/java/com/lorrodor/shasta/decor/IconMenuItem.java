package com.lorrodor.shasta.decor;

import javax.swing.Action;
import javax.swing.JMenuItem;

class IconMenuItem extends JMenuItem {
  final ShastaAction action;

  IconMenuItem(ShastaAction action, Action source) {
    super(source);
    this.action = action;
  }

  @Override
  public void setToolTipText(String text) {
    // Menu items never show a tooltip.
    super.setToolTipText(null);
  }
}
