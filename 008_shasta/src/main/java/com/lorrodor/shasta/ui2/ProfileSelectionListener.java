package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.TrimPanel;

class ProfileSelectionListener
        implements ActionListener {


  /** The owner. */
  final AbstractInputDialog owner;

  /**
   * Constructs an instance of this class with the given parameters.
   * @param d The dialog for which to handle events.
   */
  ProfileSelectionListener(AbstractInputDialog d) {
    owner = d;
  } // end constructor


  /**
   * Simply displays the selected panel.
   * @param e The action event.
   */
  @Override
  public void actionPerformed(ActionEvent e) {

    SpacingRule pc = owner.constraintsByName
            .get(owner.typeCombo.getSelectedItem());

    if (pc != null) {
      TrimPanel pd =
              (TrimPanel) owner.cardLayout.getCard(pc.getName());

      owner.showPanel(pd);

      owner.cardLayout.show(owner.cardPanel, pc.getName());
    }

    return;
  } // end actionPerformed(event)


} // end ProfileSelectionListener class
