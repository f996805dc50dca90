/*
 * Reacts to a change in the owner's type combo by looking up the selected rule by name, passing
 * that rule's card panel to the owner's applyPanelTo, and then showing that card.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.layout.TimeRangePanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CardSwitchListener implements ActionListener {

  final PropertyDialog owner;

  CardSwitchListener(final PropertyDialog d) {
    owner = d;
  }

  public void actionPerformed(final ActionEvent e) {
    SpacingRule rule =
      owner.typesByName.get(owner.typeCombo.getSelectedItem());

    // A selection with no matching rule leaves the current card shown.
    if (rule != null) {
      TimeRangePanel panel =
        (TimeRangePanel) owner.typeCardLayout.getComponentByName(
            rule.getName());

      owner.applyPanelTo(panel);

        // The card is looked up and shown by the rule's name.
        owner.typeCardLayout.show(
                owner.typePanel,
                rule.getName());
    }
  }
}
