/*
 * Focus handler that calls the owner dialog's updatePreview whenever its component loses focus;
 * FocusAdapter's empty defaults ignore focus gained.
 */
package com.lorrodor.shasta.printsetup;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class PageFocusLostAdapter extends FocusAdapter
{
    final PrintSetupDialog owner;

    PageFocusLostAdapter(PrintSetupDialog o)
    {
        owner = o;
    }

@Override
public void focusLost(FocusEvent e)
{
    owner.updatePreview();
}
}
