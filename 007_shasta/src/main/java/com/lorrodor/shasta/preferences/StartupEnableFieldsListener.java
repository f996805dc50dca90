/*
 * Listens on the second startup radio button and, when it fires, enables the panel's text field
 * and help button through the panel's static accessors.
 */
package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartupEnableFieldsListener implements ActionListener {
   final StartupPreferencesPanel panel;

   StartupEnableFieldsListener(StartupPreferencesPanel panel) {
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent event) {
      StartupPreferencesPanel.getTextField(this.panel).setEnabled(true);
      StartupPreferencesPanel.getHelpButton(this.panel).setEnabled(true);
   }
}
