/*
 * Enables both page-range fields of the dialog when its action fires, so the user can type a start
 * and an end page.
 */
package com.lorrodor.shasta.pagesetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CurrentPageListener implements ActionListener {
    final PageSetupDialog dialog;

    CurrentPageListener(PageSetupDialog d) {
        dialog = d;
    }
    public void actionPerformed(ActionEvent e) {
        PageSetupDialog.getEndField(dialog).setEnabled(true);
        PageSetupDialog.getStartField(dialog).setEnabled(true);
    }
}
