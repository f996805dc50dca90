/*
 * Disables the start and end page fields of the page setup dialog when its action fires, so no
 * page range can be typed.
 */
package com.lorrodor.shasta.pagesetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AllPagesListener implements ActionListener {
    final PageSetupDialog dialog;

    AllPagesListener(PageSetupDialog d) {
        dialog = d;
    }

    public void actionPerformed(ActionEvent e) {
        PageSetupDialog.getEndField(dialog).setEnabled(false);
        PageSetupDialog.getStartField(dialog).setEnabled(false);
    }
}
