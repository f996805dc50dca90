/*
 * Reacts to the first radio option being chosen by disabling the panel's path field and directory
 * picker button.
 */
package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisableFieldsListener implements ActionListener {

    final ReportPanel reportPanel;

    DisableFieldsListener(ReportPanel reportPanel) {
        this.reportPanel = reportPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Both controls are private, so they are reached through the panel's static accessors.
        ReportPanel.getPathField(reportPanel).setEnabled(false);
        ReportPanel.getPickerButton(reportPanel).setEnabled(false);
    }
}
