package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.behavior.Behavior;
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
    Behavior behavior = owner.behaviorMap.get(owner.behaviorCombo.getSelectedItem());
    if (behavior != null) {
      TimeOffsetPanel panel = (TimeOffsetPanel) owner.cardLayout.getCard(behavior.getKey());
      owner.setCurrentPanel(panel);
      owner.cardLayout.show(owner.cardPanel, behavior.getKey());
    }
  }
}
