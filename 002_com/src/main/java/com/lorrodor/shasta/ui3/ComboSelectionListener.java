/*
 * Reacts to a choice in the owner dialog's type combo. It looks up the spacing rule for the
 * selected name, applies the time offset from that rule's panel to the dialog, and then shows that
 * rule's card.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.behavior.TimeOffsetPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboSelectionListener implements ActionListener {

  final ShapeEditorDialog owner;

  ComboSelectionListener(ShapeEditorDialog shapeDialog) {
    super();
    owner = shapeDialog;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    SpacingRule behavior = owner.shapesByName.get(owner.typeCombo.getSelectedItem());
    // An unmatched selection leaves the dialog as it was.
    if (behavior != null) {
      TimeOffsetPanel panel = (TimeOffsetPanel) owner.shapeCards.getComponentByName(behavior.getName());
      owner.applyTimeOffset(panel);
      owner.shapeCards.show(owner.shapeButtonsPanel, behavior.getName());
    }
  }
}
