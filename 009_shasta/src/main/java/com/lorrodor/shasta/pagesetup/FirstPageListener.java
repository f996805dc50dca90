package com.lorrodor.shasta.pagesetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstPageListener implements ActionListener {
    final PrintDialog dialog;

    FirstPageListener(PrintDialog d) {
        dialog = d;
    }

    public void actionPerformed(ActionEvent e) {
        PrintDialog.setPageIndex(dialog,0);
        dialog.updatePreview();
    }
}
