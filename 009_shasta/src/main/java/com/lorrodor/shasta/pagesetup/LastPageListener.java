package com.lorrodor.shasta.pagesetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LastPageListener implements ActionListener {
    final PrintDialog dialog;

    LastPageListener(PrintDialog d) {
        dialog = d;
    }

    public void actionPerformed(ActionEvent e) {
        PrintDialog.decrementPageIndex(dialog);
        dialog.updatePreview();
    }
}
