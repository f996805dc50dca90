/*
 * Action listener for a BackupPrefsPanel that enables that panel's dependent fields when either
 * its enable check box or its extra check box is selected, and disables them when neither is.
 */
package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DependentStateListener implements ActionListener {
   final BackupPrefsPanel owner;

   DependentStateListener(BackupPrefsPanel owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent evt) {
      BackupPrefsPanel.setFieldsEnabledFor(
              this.owner, BackupPrefsPanel.getEnableCheck(this.owner).isSelected() ||
                          BackupPrefsPanel.getExtraCheck(this.owner).isSelected());
   }
}
