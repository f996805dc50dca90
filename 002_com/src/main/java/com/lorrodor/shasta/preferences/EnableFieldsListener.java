package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableFieldsListener implements ActionListener {

  final BackupPrefsPanel owner;

  EnableFieldsListener(BackupPrefsPanel owner) {
    this.owner = owner;
  }

    /**
     * Enables the directory field and the button next to it.
     *
     * @param event the action event
     */
  @Override
  public void actionPerformed(ActionEvent event) {
    BackupPrefsPanel.getValueField(owner).setEnabled(true);
    BackupPrefsPanel.getIconButton(owner).setEnabled(true);
  }
}
