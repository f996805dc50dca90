/*
 * Draws an open polyline through the points of its Polygon in two passes: first gray with a dotted
 * stroke, then black with a dashed stroke on top. Antialiasing is switched on only while paint
 * runs.
 */
package com.lorrodor.shasta.editor;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.JComponent;

public final class PolylinePanel extends JComponent {

	/**
	 * Drawn as an open path, so the last point is not joined back to the first; a Polygon with no
	 * points draws nothing.
	 */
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


	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D)g; 
	
		// The previous antialiasing hint is saved here and restored at the end, so the Graphics
		// keeps its setting for later painting.
		Object antialiasing = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2d.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING, 
				RenderingHints.VALUE_ANTIALIAS_ON);
	
		g2d.setColor(ShapePainter.gray);
		g2d.setStroke(ShapePainter.dottedStroke);
		g2d.drawPolyline(polygon.xpoints, polygon.ypoints, polygon.npoints);
		
		g2d.setColor(ShapePainter.black);
		g2d.setStroke(ShapePainter.dashedStroke);
		g2d.drawPolyline(polygon.xpoints, polygon.ypoints, polygon.npoints);
		
		g2d.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING, 
				antialiasing);
	}
	
}
