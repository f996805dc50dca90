/*
 * Lets the panel recompute its button states on every list selection change, including each
 * intermediate adjusting event.
 */
package com.lorrodor.shasta.ui6;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionListener implements ListSelectionListener
{
    final EntryPanel panel;

    SelectionListener( EntryPanel panel )
    {
        this.panel = panel;
    }

    @Override
    public void valueChanged( ListSelectionEvent event )
    {
        // Notify the panel of the new selection.
        panel.updateButtonStates();
    }
}
