/*
 * When the start-page field loses focus, clamps the fields through PageSetupDialog.clampFields
 * before calling updatePreview, exactly as EndPageFocusListener does.
 */
package com.lorrodor.shasta.print;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class StartPageFocusListener extends FocusAdapter
{
    final PageSetupDialog owner;

    StartPageFocusListener(PageSetupDialog ps)
    {
        owner = ps;
    }

    public void focusLost(FocusEvent e)
    {
        PageSetupDialog.clampFields(owner);
        owner.updatePreview();
    }
}
