/*
 * When the header field loses focus, only calls the owner dialog's updatePreview, with no clamping
 * and no index change.
 */
package com.lorrodor.shasta.print;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class HeaderFieldFocusListener extends FocusAdapter
{
    final PageSetupDialog owner;

    HeaderFieldFocusListener(PageSetupDialog ps)
    {
        owner = ps;
    }

    public void focusLost(FocusEvent e)
    {
        owner.updatePreview();
    }
}
