package com.lorrodor.shasta.pagesetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AllPagesListener implements ActionListener {
    final PrintDialog dialog;

    AllPagesListener(PrintDialog d) {
        dialog = d;
    }

    public void actionPerformed(ActionEvent e) {
        PrintDialog.getEndField(dialog).setEnabled(false);
        PrintDialog.getStartField(dialog).setEnabled(false);
    }
}
