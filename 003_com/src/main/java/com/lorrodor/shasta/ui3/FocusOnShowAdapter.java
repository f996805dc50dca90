/*
 * Each time the component it listens to is shown, requests keyboard focus for the owning
 * PageSelectionDialog's name field, reached through the static getNameField accessor.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class FocusOnShowAdapter extends ComponentAdapter {
    final PageSelectionDialog owner;

    FocusOnShowAdapter(PageSelectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent event) {
        PageSelectionDialog.getNameField(this.owner).requestFocus();
    }
}
