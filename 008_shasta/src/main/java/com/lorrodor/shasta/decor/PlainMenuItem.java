package com.lorrodor.shasta.decor;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

class PlainMenuItem extends JMenuItem {
  final ShastaAction action;

  PlainMenuItem(ShastaAction action, Action source) {
    super(source);
    this.action = action;
  }

  @Override
  public void setIcon(Icon icon) {
    // A plain menu item shows no icon, so the action's icon is not taken.
  }

  @Override
  public void setToolTipText(String text) {
    // Menu items never show a tooltip.
    super.setToolTipText(null);
  }
}
