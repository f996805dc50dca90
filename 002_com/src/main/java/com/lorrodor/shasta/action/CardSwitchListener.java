/*
 * Switches the owner dialog's editor panel to the card registered under the key of whatever item
 * is currently selected in its type combo box.
 */
package com.lorrodor.shasta.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CardSwitchListener implements ActionListener {
  final ItemEditorDialog owner;

  CardSwitchListener(ItemEditorDialog p) {
    this.owner = p;
  }

  @Override
  public void actionPerformed(final ActionEvent event) {
    Attribute2 item = (Attribute2)ItemEditorDialog.getTypeCombo(this.owner).getSelectedItem();
    ItemEditorDialog.getEditorRegistry(this.owner).show(ItemEditorDialog.getEditorPanel(this.owner), item.getKey());
  }
}
