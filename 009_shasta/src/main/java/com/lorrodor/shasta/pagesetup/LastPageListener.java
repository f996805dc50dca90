/*
 * On action, calls the dialog's decrementPageIndex and then redraws the preview, so the preview
 * follows the changed index.
 */
package com.lorrodor.shasta.pagesetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LastPageListener implements ActionListener {
    final PageSetupDialog dialog;

    LastPageListener(PageSetupDialog d) {
        dialog = d;
    }

    public void actionPerformed(ActionEvent e) {
        PageSetupDialog.decrementPageIndex(dialog);
        dialog.updatePreview();
    }
}
