package com.lorrodor.shasta.ui5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DoubleClickActivator extends MouseAdapter {

    final GlobalFlags owner;

    DoubleClickActivator(GlobalFlags owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            GlobalFlags.editSelected(owner);
        }
    }
}
