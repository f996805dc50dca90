package com.lorrodor.shasta.ui4;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Runs the default action of a {@link ChoiceDialog2} when a choice is double
 * clicked.
 */
final class DoubleClickListener2 extends MouseAdapter {

    final ChoiceDialog2 owner;

    DoubleClickListener2(ChoiceDialog2 owner) {
        this.owner = owner;
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() > 1) {
            SwingUtilities.invokeLater(new RefreshTask(this));
        }
    }
}
