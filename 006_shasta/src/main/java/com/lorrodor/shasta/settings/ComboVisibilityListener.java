/*
 * Ties the owning panel's confirm button to whether the component this listener watches is shown,
 * reading both through the panel's static accessors.
 */
package com.lorrodor.shasta.settings;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ComboVisibilityListener extends ComponentAdapter {

    final ElementSelectionPanel owner;

    ComboVisibilityListener(ElementSelectionPanel owner) {

        super();

        this.owner = owner;
    }


    // PUBLIC METHODS

    @Override
    public void componentShown(ComponentEvent event) {

        // Shown: the button is enabled only when the combo holds at least one item, so an empty
        // combo disables it.
        ElementSelectionPanel.getModel(owner).getConfirmButton().setEnabled(ElementSelectionPanel.getCombo(owner).getItemCount() > 0);
    }

    @Override
    public void componentHidden(ComponentEvent event) {

        // Hidden: the item-count rule no longer applies.
        ElementSelectionPanel.getModel(owner).getConfirmButton().setEnabled(true);
    }

} // End ComboVisibilityListener.
