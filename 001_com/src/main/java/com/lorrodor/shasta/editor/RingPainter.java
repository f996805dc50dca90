/*
 * Draws an ellipse fitted to the component's own size, using the same two passes as the polyline
 * panel: a gray dotted outline, then a black dashed one over it. The antialiasing hint is restored
 * afterwards.
 */
package com.lorrodor.shasta.editor;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;

import javax.swing.JComponent;

public final class RingPainter extends JComponent {

	public void paint(Graphics g) { 
		Graphics2D g2d = (Graphics2D)g; 

		Dimension size = this.getSize();
		// Width and height are reduced by one so that the right and bottom edges of the outline
		// fall inside the component; for example, a 50x30 component gives a 49x29 ellipse at 0,0.
		Ellipse2D.Double circle = new Ellipse2D.Double(
				0, 0, size.getWidth() - 1, size.getHeight() - 1);
		Object antialiasing = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2d.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING, 
				RenderingHints.VALUE_ANTIALIAS_ON);

		g2d.setColor(ShapePainter.gray);
		g2d.setStroke(ShapePainter.dottedStroke);
		g2d.draw(circle);
		
		g2d.setColor(ShapePainter.black);
		g2d.setStroke(ShapePainter.dashedStroke);
		g2d.draw(circle);
		
		g2d.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING, 
				antialiasing);
	}
}
