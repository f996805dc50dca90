package com.lorrodor.shasta.decor;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.plaf.basic.BasicButtonUI;

class ToolbarButton extends JButton {
  final ShastaAction action;

  ToolbarButton(ShastaAction action, Action source) {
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
