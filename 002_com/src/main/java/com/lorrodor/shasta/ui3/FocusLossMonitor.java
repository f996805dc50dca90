/*
 * Whenever the component it listens to loses focus, this listener calls
 * SearchOptionsDialog.clampRangeOf with the dialog given at construction.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusLossMonitor extends FocusAdapter
{
    final SearchOptionsDialog owner;
    
    FocusLossMonitor(final SearchOptionsDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void focusLost(FocusEvent e)
    {
        SearchOptionsDialog.clampRangeOf(this.owner);
    }
    
}
