/*
 * On every componentShown event, moves keyboard focus to the owner PageSelectionDialog's name
 * field, fetched through getNameField; repeated showings request focus again each time.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ShownFocusAdapter extends ComponentAdapter {
    final PageSelectionDialog owner;

    ShownFocusAdapter(PageSelectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent event) {
        PageSelectionDialog.getNameField(this.owner).requestFocus();
    }
}
