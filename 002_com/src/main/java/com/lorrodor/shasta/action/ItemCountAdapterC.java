/*
 * While the owner panel is shown, the confirm button reached through projectOf is enabled only if
 * the combo has items; hiding the panel turns it back on unconditionally.
 */
package com.lorrodor.shasta.action;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ItemCountAdapterC extends ComponentAdapter {
  final SelectorPanel owner;

  ItemCountAdapterC(SelectorPanel p) {
    this.owner = p;
  }

  @Override
  public void componentShown(ComponentEvent e) {
    SelectorPanel.projectOf(this.owner).getConfirmButton().setEnabled(SelectorPanel.comboOf(this.owner).getItemCount() > 0);
  }

  @Override
  public void componentHidden(ComponentEvent e) {
    SelectorPanel.projectOf(this.owner).getConfirmButton().setEnabled(true);
  }
}
