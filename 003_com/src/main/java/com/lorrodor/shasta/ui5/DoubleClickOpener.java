package com.lorrodor.shasta.ui5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DoubleClickOpener extends MouseAdapter {

    final GlobalFlags owner;

    DoubleClickOpener(GlobalFlags owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            GlobalFlags.editSelected(owner);
        }
    }
}
