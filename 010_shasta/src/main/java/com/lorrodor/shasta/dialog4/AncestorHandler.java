package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.ui2.AncestorListenerAdapter;

import javax.swing.event.AncestorEvent;

/**
 * Refreshes the controls of an {@link OptionsPanel} when it is shown.
 */
final class AncestorHandler extends AncestorListenerAdapter
    {
    final OptionsPanel owner;

    AncestorHandler (OptionsPanel owner)
        {
        this.owner = owner;
        }

    @Override
    public void ancestorAdded (AncestorEvent event)
        {
        OptionsPanel.refreshControls (owner);
        }
    }
