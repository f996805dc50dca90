package com.lorrodor.shasta.action3;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Toolbar button of a {@link BaseAction}: it shows only the action's image, no text.
 */
class ActionButton extends JButton {

  final BaseAction action;

  ActionButton(BaseAction action, Action source) {
    super(source);
    this.action = action;
  }

  @Override
  public String getText() {
    // Buttons only have images, so no text is taken from the action.
    return null;
  }

  @Override
  public void setText(String text) {
    // Buttons only have images, so no text is taken from the action.
  }

  @Override
  public void updateUI() {
    // Always use the basic button UI.
    super.updateUI();
    setUI(BasicButtonUI.createUI(this));
  }
}
