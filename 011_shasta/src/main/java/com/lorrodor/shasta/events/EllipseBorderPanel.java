/*
 * Paints an ellipse filling the component as a solid black outline overdrawn with a dashed gray
 * one, anti-aliased.
 */
package com.lorrodor.shasta.events;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;

import javax.swing.JComponent;

public class EllipseBorderPanel extends JComponent
{
    public void paint(final Graphics g) {
	final Graphics2D g2 = (Graphics2D) g;
	final Dimension dim = getSize();
	// Shrinking by one keeps the right and bottom edges inside: a 100x50 panel gets a 99x49 box.
	final Ellipse2D circle = new Ellipse2D.Double(0, 0, dim.getWidth() - 1, dim.getHeight() - 1);

	final Object oldAntialiasingMode =
		g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
	g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			    RenderingHints.VALUE_ANTIALIAS_ON);
	
	g2.setColor(ToolBase.blackColor);
	g2.setStroke(ToolBase.solidStroke);
	g2.draw(circle);
		
	g2.setColor(ToolBase.grayColor);
	g2.setStroke(ToolBase.dashedStroke);
	g2.draw(circle);
		
	// Restores the caller's hint.
	g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialiasingMode);


    }
}
