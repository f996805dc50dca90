/*
 * A menu item driven by an action that keeps the action's icon but always clears its tooltip to
 * null.
 */
package com.lorrodor.shasta.action;

import javax.swing.Action;
import javax.swing.JMenuItem;

final class ActionMenuItem extends JMenuItem {
  final BaseAction owner;

  ActionMenuItem(BaseAction action, Action action2) {
    super(action2);
    owner = action;
  }

  @SuppressWarnings("deprecation")
  public void setToolTipText(String text) {
    super.setToolTipText(null);
  }
}
