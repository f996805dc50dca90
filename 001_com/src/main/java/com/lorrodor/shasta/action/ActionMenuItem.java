/*
 * Menu item that runs a BaseAction, keeps a reference to it, and drops any tooltip text set on it.
 */
package com.lorrodor.shasta.action;

import javax.swing.Action;
import javax.swing.JMenuItem;

class ActionMenuItem extends JMenuItem {

  final BaseAction action;

  ActionMenuItem(BaseAction action, Action source) {
    super(source);
    this.action = action;
  }

  @Override
  public void setToolTipText(String text) {
    // Menu items never show a tooltip.
    super.setToolTipText(null);
  }
}
