/*
 * When the end-page field loses focus, clamps the dialog's fields through
 * PageSetupDialog.clampFields and only then calls updatePreview, so the preview sees the clamped
 * values.
 */
package com.lorrodor.shasta.print;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class EndPageFocusListener extends FocusAdapter
{
    final PageSetupDialog owner;

    EndPageFocusListener(PageSetupDialog ps)
    {
        owner = ps;
    }

    public void focusLost(FocusEvent e)
    {
        PageSetupDialog.clampFields(owner);
        owner.updatePreview();
    }
}
