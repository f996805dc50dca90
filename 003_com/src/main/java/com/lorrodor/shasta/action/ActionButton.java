/*
 * A button bound to an action that always reports no text, ignores text updates, and reapplies the
 * basic button UI on every look-and-feel update.
 */
package com.lorrodor.shasta.action;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.plaf.basic.BasicButtonUI;

final class ActionButton extends JButton {
  final BaseAction owner;

  ActionButton(BaseAction action, Action action2) {
    super(action2);
    owner = action;
  }

  public String getText() {
    return null;
  }

  public void setText(String t) {
  }

  public void updateUI() {
    super.updateUI();
    setUI(BasicButtonUI.createUI(this));
  }
}
