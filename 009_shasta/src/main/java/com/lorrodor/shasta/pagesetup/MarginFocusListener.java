/*
 * Redraws the dialog's preview whenever the component this listener watches loses focus, with no
 * other state change.
 */
package com.lorrodor.shasta.pagesetup;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class MarginFocusListener extends FocusAdapter {
    final PageSetupDialog dialog;

    MarginFocusListener(PageSetupDialog d) {
        dialog = d;
    }
    @Override
    public void focusLost(FocusEvent e) {
        dialog.updatePreview();
    }
}
