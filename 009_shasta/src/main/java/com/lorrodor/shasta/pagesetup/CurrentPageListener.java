package com.lorrodor.shasta.pagesetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CurrentPageListener implements ActionListener {
    final PrintDialog dialog;

    CurrentPageListener(PrintDialog d) {
        dialog = d;
    }
    public void actionPerformed(ActionEvent e) {
        PrintDialog.getEndField(dialog).setEnabled(true);
        PrintDialog.getStartField(dialog).setEnabled(true);
    }
}
