/*
 * Component that holds a replaceable Polygon and paints it as an open polyline, twice: first in
 * SelectionBase's gray with the solid stroke, then in black with the dashed stroke. setPolygon
 * only swaps the field and doesn't repaint, so a caller who wants the new shape shown has to
 * request a repaint.
 */
package com.lorrodor.shasta.events;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/*

 Panel which draws polygon

*/

public class PolygonPanel extends JComponent {

    //------------------------------------------------------------
    // data fields

    private Polygon polygon;

    //------------------------------------------------------------
    // methods

    //----------------------------------------
    public PolygonPanel() {
        // Starts with an empty Polygon, so paint draws nothing until points are added or another
        // polygon is set.
        this(new Polygon());
    }

    //----------------------------------------
    public PolygonPanel(Polygon polygon) {
        this.polygon = polygon;

        // no layout manager
        this.setLayout(null);
    }

    //----------------------------------------
    public Polygon getPolygon() {
        return polygon;
    }

    //----------------------------------------
    public void setPolygon(Polygon polygon) {
        this.polygon = polygon;
    }

    //----------------------------------------
    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;

        Object val = g2d.getRenderingHint( RenderingHints.KEY_ANTIALIASING);
        g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g2d.setColor(SelectionBase.grayColor);

        g2d.setStroke(SelectionBase.solidStroke);
        // drawPolyline doesn't join the last point back to the first, so the outline stays open
        // unless the polygon's final point repeats its first.
        g2d.drawPolyline(polygon.xpoints, polygon.ypoints, polygon.npoints);

        g2d.setColor(SelectionBase.blackColor);

        g2d.setStroke(SelectionBase.dashedStroke);
        g2d.drawPolyline(polygon.xpoints, polygon.ypoints, polygon.npoints);

        g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, val);
    }
}
