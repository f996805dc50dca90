/*
 * A radio button menu item driven by an action; it drops setIcon calls and always clears its
 * tooltip to null, whatever text is passed.
 */
package com.lorrodor.shasta.action;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButtonMenuItem;

final class ActionRadioMenuItem extends JRadioButtonMenuItem {
  final BaseAction owner;

  ActionRadioMenuItem(BaseAction action, Action action2) {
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
