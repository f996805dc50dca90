package com.lorrodor.shasta.settings;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ReplaceVisibilityListener extends ComponentAdapter {

    final GridItem owner;

    ReplaceVisibilityListener(GridItem owner) {

        super();

        this.owner = owner;
    }


    // PUBLIC METHODS

    @Override
    public void componentShown(ComponentEvent event) {

        // OK button depends on whether the list has any entries.
        GridItem.getModel(owner).getOkButton().setEnabled(GridItem.getCombo(owner).getItemCount() > 0);
    }

    @Override
    public void componentHidden(ComponentEvent event) {

        GridItem.getModel(owner).getOkButton().setEnabled(true);
    }

} // End ReplaceVisibilityListener.
