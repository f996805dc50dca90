/*
 * Action listener that recomputes the dependent-field state of its BackupPrefsPanel: the fields
 * are enabled if at least one of the panel's two check boxes is selected.
 */
package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DependentToggleListener implements ActionListener {
   final BackupPrefsPanel owner;

   DependentToggleListener(BackupPrefsPanel owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent evt) {
      BackupPrefsPanel.setFieldsEnabledFor(
              this.owner, BackupPrefsPanel.getEnableCheck(this.owner).isSelected() ||
                          BackupPrefsPanel.getExtraCheck(this.owner).isSelected());
   }
}
