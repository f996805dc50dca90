/*
 * Component that fills its whole area with SelectionPainter's selection rectangle; HistoryMarker
 * uses it to frame the edited text.
 */
package com.lorrodor.shasta.events;

import com.lorrodor.shasta.overlay.SelectionPainter;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

public class SelectionBox extends JComponent {
    public void paint(Graphics g) {
        Dimension d = getSize();
        SelectionPainter.drawSelectionRect(g, 0, 0, d.width, d.height);
    }
}
