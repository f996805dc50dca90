/*
 * Action listener that, on any action, disables the value field and the icon button of its
 * BackupPrefsPanel; nothing here enables them again.
 */
package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableButtonsListener implements ActionListener {
   final BackupPrefsPanel owner;

   DisableButtonsListener(BackupPrefsPanel owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent evt) {
      BackupPrefsPanel.getValueField(this.owner).setEnabled(false);
      BackupPrefsPanel.getIconButton(this.owner).setEnabled(false);
   }
}
