package com.lorrodor.shasta.events;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/** Draws a rectangular border along the edge of the component,
 * first solid, then dashed.
 */

public class RectangleBorderPanel extends JComponent
{
    public void paint(final Graphics g) {
	final Graphics2D g2 = (Graphics2D) g;
	final Dimension dim = getSize();
	
	g2.setColor(ToolBase.blackColor);
	g2.setStroke(ToolBase.solidStroke);
	g2.drawRect(0, 0, 
		    dim.width - 1, dim.height - 1);

	g2.setColor(ToolBase.grayColor);
	g2.setStroke(ToolBase.dashedStroke);
	g2.drawRect(0, 0, 
		    dim.width - 1, dim.height - 1);

    }
}
