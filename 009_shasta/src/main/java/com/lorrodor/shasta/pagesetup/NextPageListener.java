/*
 * On action, sets the dialog's page index to the page count minus one, the last zero-based index,
 * then redraws the preview; with 5 pages the index becomes 4.
 */
package com.lorrodor.shasta.pagesetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NextPageListener implements ActionListener {
    final PageSetupDialog dialog;

    NextPageListener(PageSetupDialog d) {
        dialog = d;
    }

    public void actionPerformed(ActionEvent e) {
        PageSetupDialog.setPageIndex(dialog, (PageSetupDialog.getPageCount(dialog)) - 1);
        dialog.updatePreview();
    }
}
