/*
 * Focus listener that, each time its component loses focus, calls the static clampRangesOf on the
 * PrintOptionsDialog2 it was built with.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusLostHandler extends FocusAdapter
{
    final PrintOptionsDialog2 host;
    
    FocusLostHandler( PrintOptionsDialog2 host)
    {
        this.host = host;
    }
    
    public void focusLost( FocusEvent e)
    {
        PrintOptionsDialog2.clampRangesOf( host);
    }
}
