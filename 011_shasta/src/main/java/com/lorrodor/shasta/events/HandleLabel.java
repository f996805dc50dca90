/*
 * One resize handle of the selection frame: it shows the shared handle icon with the given cursor
 * and sizes itself to that icon when one was loaded.
 */
package com.lorrodor.shasta.events;

import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.JLabel;

class HandleLabel extends JLabel {

    public HandleLabel(Cursor cursor) {
        super();
        setIcon(ResizeFrame.getHandleIcon());
        setCursor(cursor);
        if (ResizeFrame.getHandleIcon() != null) setPreferredSize(new Dimension(
                ResizeFrame.getHandleIcon().getIconWidth(),
                ResizeFrame.getHandleIcon().getIconHeight()));
    }
}
