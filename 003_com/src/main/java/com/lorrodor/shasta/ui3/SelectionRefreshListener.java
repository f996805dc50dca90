/*
 * On any action, invalidates and repaints the owning ButtonLayoutDialog's size list, fetched
 * through a static accessor, so it is laid out again and redrawn.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionRefreshListener implements ActionListener {
    final ButtonLayoutDialog owner;

    SelectionRefreshListener(ButtonLayoutDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ButtonLayoutDialog.getSizeList(owner).invalidate();
        ButtonLayoutDialog.getSizeList(owner).repaint();
    }
}
