package com.lorrodor.shasta.pagesetup;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class StartPageFocusListener extends FocusAdapter {
    final PrintDialog dialog;

    StartPageFocusListener(PrintDialog d) {
        dialog = d;
    }

    @Override
    public void focusLost(FocusEvent e) {
        PrintDialog.clampPageRangeOf(dialog);
        dialog.updatePreview();
    }
}
