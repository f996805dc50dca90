package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Disables the owner's location field and its browse button when the first radio button
 * (the one that needs no location) is chosen; the counterpart of StartupEnableFieldsListener.
 */
class FirstRadioListener implements ActionListener {
   final StartupPreferencesPanel panel;

   FirstRadioListener(StartupPreferencesPanel panel) {
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent event) {
      StartupPreferencesPanel.getTextField(this.panel).setEnabled(false);
      StartupPreferencesPanel.getHelpButton(this.panel).setEnabled(false);
   }
}
