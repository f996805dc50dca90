package com.lorrodor.shasta.pagesetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NextPageListener implements ActionListener {
    final PrintDialog dialog;

    NextPageListener(PrintDialog d) {
        dialog = d;
    }

    public void actionPerformed(ActionEvent e) {
        PrintDialog.setPageIndex(dialog, (PrintDialog.getPageCount(dialog)) - 1);
        dialog.updatePreview();
    }
}
