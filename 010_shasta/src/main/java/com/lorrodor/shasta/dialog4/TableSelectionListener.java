package com.lorrodor.shasta.dialog4;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Refreshes the controls of an {@link OptionsPanel} when its table selection
 * changes.
 */
final class TableSelectionListener implements ListSelectionListener
    {
    final OptionsPanel owner;

    TableSelectionListener (OptionsPanel owner)
        {
        this.owner = owner;
        }

    @Override
    public void valueChanged (ListSelectionEvent event)
        {
        OptionsPanel.refreshControls (owner);
        }
    }
