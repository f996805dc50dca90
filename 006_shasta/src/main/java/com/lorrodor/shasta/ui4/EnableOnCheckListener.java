package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The EnableOnCheckListener class enables or disables the target field of its owner according to the owner's
 * check box.
 */
class EnableOnCheckListener
  implements ActionListener {

  final CheckToggleOwner owner;

  /**
   * Construct the listener for the check box and target field of the specified owner.
   * 
   * @param owner <code>CheckToggleOwner</code>
   */
  EnableOnCheckListener(final CheckToggleOwner owner) {
    this.owner = owner;
  }

  /**
   * Enable or disable the target field of the owner according to its check box.
   * 
   * @param event <code>ActionEvent</code>
   */
  @Override
  public void actionPerformed(final ActionEvent event) {
    CheckToggleOwner.getRepeatSpinner(owner).setEnabled(CheckToggleOwner.getRepeatCheck(owner).isSelected());
  }

}
