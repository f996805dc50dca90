/*
 * Swing border drawn by an IconFrame loaded from an icon prefix, with insets set from the
 * thickness of the frame's four edge icons so that component content starts inside the painted
 * frame.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class FrameBorder implements Border
{
	private Insets insets;
	private IconFrame iconFrame;
	
	public FrameBorder( String iconPrefix )
	{
		iconFrame = new IconFrame( iconPrefix );
		// The top and bottom insets come from the edge icons' heights and the left and right
		// insets from their widths; these sizes are read directly, so each of the four edge icons
		// must be present.
		insets = new Insets( iconFrame.getTopEdge().getIconHeight(), iconFrame.getLeftEdge().getIconWidth(),
				iconFrame.getBottomEdge().getIconHeight(), iconFrame.getRightEdge().getIconWidth() );
	}

	/**
	 * Returns the stored Insets object itself, not a copy.
	 */
	public Insets getBorderInsets( Component c )
	{
		return insets;
	}

	public void setInsets( Component c, Insets i )
	{
		insets = i;
	}
	
	/**
	 * Reports non-opaque because the icons need not cover every pixel of the border area.
	 */
	public boolean isBorderOpaque()
	{
		return false;
	}

	public void paintBorder( Component c, Graphics g, int x, int y, int width, int height )
	{
		iconFrame.paintIcons( c, g, x, y, width, height );
	}
}
