/*
 * Runs PageRangeDialog's static refreshRange on the stored dialog each time the component this
 * adapter watches loses focus.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusLossHandler2 extends FocusAdapter
{

    FocusLossHandler2(PageRangeDialog pagerangedialog)
    {
        super();
        target = pagerangedialog;
    }

    @Override
    public void focusLost(FocusEvent focusevent)
    {
        // Only focus loss is handled; focus gain keeps FocusAdapter's empty behaviour.
        PageRangeDialog.refreshRange(target);
    }

    final PageRangeDialog target;

}
