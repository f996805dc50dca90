/*
 * JComponent that paints one diagonal line across its own bounds in LinkTool's highlight colour.
 * start and end only decide which pair of opposite corners is joined, so the line meets the two
 * points only when the panel's bounds span them.
 */
package com.lorrodor.shasta.editor;

import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JComponent;

final class RubberBandPanel extends JComponent {
    
    Point start = new Point();
    Point end = new Point();

    public RubberBandPanel() {
    }

    @Override
    public void paint(Graphics g) {
        // Example: start (50,10) and end (20,40) give x from the width down to 0 and y from 0 to
        // the height, so the line runs from top-right to bottom-left.
        int x1 = start.x < end.x ? 0 : getWidth();
        int x2 = x1 == 0 ? getWidth() : 0;
        int y1 = start.y < end.y ? 0 : getHeight();
        int y2 = y1 == 0 ? getHeight() : 0;
        ShapePainter.drawLine(g, x1, y1, x2, y2, LinkTool.getHighlightColor());
    }

    /**
     * @return the start
     */
    public Point getStart() {
        return start;
    }

    /**
     * @param start the start to set
     */
    public void setStart(Point start) {
        this.start = start;
    }

    /**
     * @return the end
     */
    public Point getEnd() {
        return end;
    }

    /**
     * @param end the end to set
     */
    public void setEnd(Point end) {
        this.end = end;
    }

}
