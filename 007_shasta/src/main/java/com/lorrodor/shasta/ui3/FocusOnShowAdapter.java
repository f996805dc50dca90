/*
 * Component listener that moves keyboard focus to the page range dialog's text field each time the
 * dialog is shown.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FocusOnShowAdapter extends ComponentAdapter
{
    final PageRangeDialog owner;

    FocusOnShowAdapter( PageRangeDialog dialog )
    {
        this.owner = dialog;
    }

    @Override
    public void componentShown( ComponentEvent e )
    {
        PageRangeDialog.getTextField( owner ).requestFocus();
    }
}
