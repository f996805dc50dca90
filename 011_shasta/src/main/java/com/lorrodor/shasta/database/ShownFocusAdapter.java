/*
 * When the page range dialog component is shown, keyboard focus moves to that dialog's first
 * option box.
 */
package com.lorrodor.shasta.database;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ShownFocusAdapter extends ComponentAdapter {
    ShownFocusAdapter(final PageRangeDialog owner) {
        super();

        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent ev) {
        PageRangeDialog.getFirstOptionBox(owner).requestFocus();
    }

    final PageRangeDialog owner;
}
