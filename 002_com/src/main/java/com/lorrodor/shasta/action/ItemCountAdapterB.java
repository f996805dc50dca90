/*
 * While the owner panel is shown, its editor's button is enabled only if the combo holds at least
 * one item; hiding the panel re-enables the button unconditionally.
 */
package com.lorrodor.shasta.action;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ItemCountAdapterB extends ComponentAdapter {
  final ActionComboPanel owner;

  ItemCountAdapterB(ActionComboPanel p) {
    this.owner = p;
  }

  @Override
  public void componentShown(ComponentEvent e) {
    ActionComboPanel.getEditor(this.owner).getButton().setEnabled(ActionComboPanel.getCombo(this.owner).getItemCount() > 0);
  }

  @Override
  public void componentHidden(ComponentEvent e) {
    ActionComboPanel.getEditor(this.owner).getButton().setEnabled(true);
  }
}
