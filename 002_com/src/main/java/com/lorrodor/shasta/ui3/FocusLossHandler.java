/*
 * Focus listener that calls SearchOptionsDialog.clampRangeOf on the dialog passed in whenever the
 * watched component loses focus.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusLossHandler extends FocusAdapter
{
    final SearchOptionsDialog owner;
    
    FocusLossHandler(final SearchOptionsDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void focusLost(FocusEvent e)
    {
        SearchOptionsDialog.clampRangeOf(this.owner);
    }
    
}
