/*
 * While the owner panel is shown, its context's confirm button is enabled only if the combo holds
 * at least one item; hiding the panel re-enables it unconditionally.
 */
package com.lorrodor.shasta.action;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ItemCountAdapter extends ComponentAdapter {
  final ChoicePanel owner;

  ItemCountAdapter(ChoicePanel p) {
    this.owner = p;
  }

  @Override
  public void componentShown(ComponentEvent e) {
    ChoicePanel.getContext(this.owner).getConfirmButton().setEnabled(ChoicePanel.getCombo(this.owner).getItemCount() > 0);
  }

  @Override
  public void componentHidden(ComponentEvent e) {
    ChoicePanel.getContext(this.owner).getConfirmButton().setEnabled(true);
  }
}
