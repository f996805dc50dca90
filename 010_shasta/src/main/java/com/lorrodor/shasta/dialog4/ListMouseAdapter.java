package com.lorrodor.shasta.dialog4;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Accepts a {@link SizeChooserDialog} on a double click in its size list.
 */
class ListMouseAdapter extends MouseAdapter {
    final SizeChooserDialog owner;

    ListMouseAdapter(SizeChooserDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() > 1) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    owner.accept();
                }
            });
        }
    }
}
