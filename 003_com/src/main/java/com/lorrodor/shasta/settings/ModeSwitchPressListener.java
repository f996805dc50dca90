/*
 * Handles each mouse press by flipping the group panel's selected state and always expanding it,
 * even when the press deselects it.
 */
package com.lorrodor.shasta.settings;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ModeSwitchPressListener extends MouseAdapter {
  final ToolPanel field;
  final GroupPanel panel;

  ModeSwitchPressListener(GroupPanel panel, ToolPanel field) {
    this.panel = panel;
    this.field = field;
  }

  @Override
  public void mousePressed(MouseEvent event) {
    this.panel.setSelected(!this.panel.isSelected());
    this.panel.setExpanded(true);
  }
}
