/*
 * On a click count above one, posts an OwnerRunnable built from this adapter to the event dispatch
 * thread instead of acting inside the mouse handler.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class ListDoubleClickAdapter extends MouseAdapter {
    final ListView owner;

    ListDoubleClickAdapter(ListView owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
        if (evt.getClickCount() > 1) {
            SwingUtilities.invokeLater(new OwnerRunnable(this));
        }
    }

}
