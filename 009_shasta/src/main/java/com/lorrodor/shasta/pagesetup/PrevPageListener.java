package com.lorrodor.shasta.pagesetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrevPageListener implements ActionListener {
    final PrintDialog dialog;

    PrevPageListener(PrintDialog td) {
        dialog = td;
    }

    public void actionPerformed(ActionEvent e) {
        PrintDialog.incrementPageIndex(dialog);
        dialog.updatePreview();
    }
}
