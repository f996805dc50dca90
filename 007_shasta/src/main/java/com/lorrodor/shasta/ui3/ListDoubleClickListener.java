/*
 * Turns a click with a count above one into a call to the owning ListSelectionDialog's accept.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class ListDoubleClickListener extends MouseAdapter {

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() > 1) {
            // accept is queued on the event thread so it runs after the current mouse event has
            // been handled.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    owner.accept();
                }
            });
        }
    }

    ListDoubleClickListener(ListSelectionDialog dialog) {
        this.owner = dialog;
    }

    final ListSelectionDialog owner;
}
