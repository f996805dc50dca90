/*
 * A menu item driven by an action that ignores every setIcon call and always clears its tooltip,
 * so only text and state remain.
 */
package com.lorrodor.shasta.action;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

final class ActionMenuItemNoIcon extends JMenuItem {
  final BaseAction owner;

  ActionMenuItemNoIcon(BaseAction action, Action action2) {
    super(action2);
    owner = action;
  }

  public void setIcon(Icon icon) {
  }

  @SuppressWarnings("deprecation")
  public void setToolTipText(String text) {
    super.setToolTipText(null);
  }
}
