/*
 * Action listener that enables or disables the owner ReportPanel's spinner to match whether its
 * interval checkbox is selected.
 */
package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingToggleListener implements ActionListener {

  final ReportPanel owner;
  
  SettingToggleListener(ReportPanel owner) {
    this.owner = owner;
  }
  
  @Override
  public void actionPerformed(ActionEvent event) {
    ReportPanel.setSpinnerEnabled(owner, ReportPanel.getIntervalCheckBox(owner).isSelected());
  }
}
