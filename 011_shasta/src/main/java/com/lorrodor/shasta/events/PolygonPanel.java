package com.lorrodor.shasta.events;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * holds a polygon, and draws it as a polyline, solid and dashed, with AA.
 */

public class PolygonPanel extends JComponent {
	/** Holds the polygon that is drawn. */
	private Polygon polygon;

	/** Create a new panel holding an empty polygon.
	 */
	public PolygonPanel() {
		this(new Polygon());
	}


	/** Create a new panel with the passed-in polygon
	 * object to draw and hold as a model.
	 */
	public PolygonPanel(Polygon polygon) {
		super();
		this.polygon = polygon;
		this.setLayout(null);
	}
	
	/** Get the polygon associated with this component.
	 */
	public Polygon getPolygon() { return this.polygon; }
	
	public void setPolygon(Polygon polygon) { this.polygon = polygon; }
	
	/** Draw the polygon outline, anti-aliased, solid then dashed. */
    public void paint(final Graphics g) 
    {
	final Graphics2D g2 = (Graphics2D) g;

	final Object oldAntialiasingMode =
		g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
	g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			    RenderingHints.VALUE_ANTIALIAS_ON);
	
	g2.setColor(ToolBase.blackColor);
	g2.setStroke(ToolBase.solidStroke);
	g2.drawPolyline(this.polygon.xpoints, this.polygon.ypoints, this.polygon.npoints);
		
	g2.setColor(ToolBase.grayColor);
	g2.setStroke(ToolBase.dashedStroke);
	g2.drawPolyline(this.polygon.xpoints, this.polygon.ypoints, this.polygon.npoints);
		
	g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialiasingMode);
	}

	
}
