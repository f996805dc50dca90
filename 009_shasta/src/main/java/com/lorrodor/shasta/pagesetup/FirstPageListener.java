/*
 * On action, sets the dialog's page index to 0 and then redraws the preview so it shows that page.
 */
package com.lorrodor.shasta.pagesetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstPageListener implements ActionListener {
    final PageSetupDialog dialog;

    FirstPageListener(PageSetupDialog d) {
        dialog = d;
    }

    public void actionPerformed(ActionEvent e) {
        PageSetupDialog.setPageIndex(dialog,0);
        dialog.updatePreview();
    }
}
