/*
 * Component with a null layout that draws its Polygon as an open polyline, in the same two-pass
 * selection styling used by RingPanel.
 */
package com.lorrodor.shasta.events;

import com.lorrodor.shasta.overlay.SelectionPainter;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.JComponent;

public class PolylinePanel extends JComponent {
    private Polygon polygon;

    public PolylinePanel() {
        this(new Polygon());
    }

    public PolylinePanel(Polygon polygon) {
        this.polygon = polygon;
        this.setLayout(null);
    }

    public Polygon getPolygon() {
        return polygon;
    }

    public void setPolygon(Polygon polygon) {
        this.polygon = polygon;
    }

    /**
     * Draws the same points twice, first gray dotted and then black dashed on top. drawPolyline
     * leaves the shape open, so the last point is not joined back to the first. Only the antialias
     * hint is restored afterwards.
     */
    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        Object old =  g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(SelectionPainter.grayColor);
        g2d.setStroke(SelectionPainter.dottedStroke);
        g2d.drawPolyline(polygon.xpoints, polygon.ypoints, polygon.npoints);
        g2d.setColor(SelectionPainter.blackColor);
        g2d.setStroke(SelectionPainter.dashedStroke);
        g2d.drawPolyline(polygon.xpoints, polygon.ypoints, polygon.npoints);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, old);

    }
}
