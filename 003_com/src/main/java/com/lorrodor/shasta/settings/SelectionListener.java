/*
 * Switches the current scheme when the user picks a name in the tool panel's combo box.
 */
package com.lorrodor.shasta.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionListener implements ActionListener {
  final ToolPanel owner;

  SelectionListener(ToolPanel owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // Skips events that arrive while the panel is updating, so filling the combo box in code does
    // not change the current scheme.
    if(!ToolPanel.isUpdating(this.owner)) {
      String selectedItem = (String)ToolPanel.getComboBox(this.owner).getSelectedItem();
      ColorScheme scheme = SchemeManager.getInstance().findDocument(selectedItem);
      SchemeManager.getInstance().setCurrentDocument(scheme);
    }
  }
}
