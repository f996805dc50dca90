/*
 * Redraws the dialog's preview on any action from the component it is attached to, and changes
 * nothing else.
 */
package com.lorrodor.shasta.pagesetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionListener implements ActionListener {
    final PageSetupDialog dialog;

    OptionListener(PageSetupDialog d) {
        dialog = d;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.updatePreview();
    }
}
