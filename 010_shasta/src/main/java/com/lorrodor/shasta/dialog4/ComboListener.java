package com.lorrodor.shasta.dialog4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Repaints the size list of a {@link SizeChooserDialog} when another skin is chosen.
 */
class ComboListener implements ActionListener {
    final SizeChooserDialog owner;

    ComboListener(SizeChooserDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        SizeChooserDialog.getSizeList(owner).invalidate();
        SizeChooserDialog.getSizeList(owner).repaint();
    }
}
