package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.util.QWindowNode;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * The screen image of a {@link WindowPickerOverlay}, with the window under the pointer outlined.
 */
class CaptureView extends ImagePanel {

    private static final long serialVersionUID = 1L;
    private static final int BORDER = 3;

    /** The window outlined now, or null. */
    private QWindowNode node;

    public QWindowNode getNode() {
        return node;
    }

    /**
     * Outlines the given window; repaints the old and the new outline only when it changes.
     */
    public void setNode(QWindowNode node) {
        if (this.node == node) {
            return;
        }
        repaintOutline(this.node);
        this.node = node;
        repaintOutline(node);
    }

    private void repaintOutline(QWindowNode n) {
        if (n != null) {
            Rectangle r = n.getBounds();
            repaint(r.x - BORDER, r.y - BORDER, r.width + 2 * BORDER, r.height + 2 * BORDER);
        }
    }

    @Override
    public void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        if (node != null) {
            Rectangle r = node.getBounds();
            Graphics2D g = (Graphics2D) graphics.create();
            g.setColor(Color.RED);
            g.setStroke(new BasicStroke(BORDER));
            g.drawRect(r.x + 1, r.y + 1, Math.max(0, r.width - BORDER), Math.max(0, r.height - BORDER));
            g.dispose();
        }
    }
}
