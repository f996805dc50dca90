/*
 * When the watched field loses focus, calls clampPageRangeOf on the dialog and only then
 * updatePreview, so the redraw reflects whatever that call changed.
 */
package com.lorrodor.shasta.pagesetup;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class StartPageFocusListener extends FocusAdapter {
    final PageSetupDialog dialog;

    StartPageFocusListener(PageSetupDialog d) {
        dialog = d;
    }

    @Override
    public void focusLost(FocusEvent e) {
        PageSetupDialog.clampPageRangeOf(dialog);
        dialog.updatePreview();
    }
}
