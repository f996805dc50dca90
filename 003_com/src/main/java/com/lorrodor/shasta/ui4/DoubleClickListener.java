/*
 * Mouse listener that tells its entry list panel to edit the selected entry when a click count is
 * above one, as with a double click.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DoubleClickListener extends MouseAdapter {

    final EntryListPanel owner;

    DoubleClickListener(EntryListPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() > 1)
            EntryListPanel.editSelectedIn(owner);
    }
}
