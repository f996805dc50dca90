/*
 * On action, calls incrementPageIndex on the dialog and then redraws the preview so it shows the
 * page at the new index.
 */
package com.lorrodor.shasta.pagesetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrevPageListener implements ActionListener {
    final PageSetupDialog dialog;

    PrevPageListener(PageSetupDialog td) {
        dialog = td;
    }

    public void actionPerformed(ActionEvent e) {
        PageSetupDialog.incrementPageIndex(dialog);
        dialog.updatePreview();
    }
}
