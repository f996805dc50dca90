/*
 * Ties the selector panel's confirm button to whether the watched component is shown, reaching the
 * model and combo box through static accessors on the panel.
 */
package com.lorrodor.shasta.settings;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ExactVisibilityListener extends ComponentAdapter {

    final SelectorPanel owner;

    ExactVisibilityListener(SelectorPanel owner) {

        super();

        this.owner = owner;
    }


    // PUBLIC METHODS

    @Override
    public void componentShown(ComponentEvent event) {

        // Shown: zero combo items disables confirming, and one or more enables it.
        SelectorPanel.getModel(owner).getConfirmButton().setEnabled(SelectorPanel.getComboBox(owner).getItemCount() > 0);
    }

    @Override
    public void componentHidden(ComponentEvent event) {

        // Hidden: the button is enabled whatever the combo holds.
        SelectorPanel.getModel(owner).getConfirmButton().setEnabled(true);
    }

} // End ExactVisibilityListener.
