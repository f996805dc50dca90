package com.lorrodor.shasta.preferences;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * An item listener that enables another component while a checkbox is selected.
 */
class EnableOnCheckListener implements ItemListener {

    /**
     * The general settings panel that instantiates this listener object.
     */
    final GeneralSettingsPanel owner;

    /**
     * Create a listener for the given panel.
     * @param owner the owner of this listener
     */
    EnableOnCheckListener( GeneralSettingsPanel owner ) {
        this.owner = owner;
    }

    /**
     * Invoked when an item has been selected or deselected.
     * Enables the owner's component when the item is selected.
     * @param itemEvent the itemEvent
     */
    public void itemStateChanged( ItemEvent itemEvent ) {
        GeneralSettingsPanel.getHistorySpinner( owner ).setEnabled( ItemEvent.SELECTED == itemEvent.getStateChange() );
        GeneralSettingsPanel.getHistorySpinner( owner ).invalidate();
    }
}
