/*
 * ActionListener that, on any action, disables both the from field and the to field of its
 * RangeSelectionPanel through that class's static accessors.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableButtonsListener4 implements ActionListener {
  final RangeSelectionPanel owner;
  
  DisableButtonsListener4(RangeSelectionPanel ownr) {
    super();
    owner=ownr;
  }
  
  public void actionPerformed(final ActionEvent event) {
    RangeSelectionPanel.getToField(owner)
                       .setEnabled(false);
    RangeSelectionPanel.getFromField(owner)
                       .setEnabled(false);
  }
}
