/*
 * A Swing border that paints a 3-pixel strip in the given color across the top, with a black line
 * at y=1. It also fills 2-pixel side columns with the component's own background.
 */
package com.lorrodor.shasta.ui5;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

final class ColoredBorder implements Border {
		
		/**
		 * Top 3, left 2, bottom 0, right 2. The same Insets instance is returned on every call.
		 */
		private Insets insets = new Insets(3,2,0,2);
		
		private Color color;
		
		public ColoredBorder(Color aColor) {
			color = aColor;
		}
		
		public Insets getBorderInsets(Component c) { 
			return insets;
		}
		
		public boolean isBorderOpaque() {
			return false;
		}
		
		public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
			// Drawing uses the component's size from the origin rather than the x, y, w and h
			// arguments.
			Dimension size = c.getSize();

			g.setColor(color);
			g.fillRect(0, 0, size.width, insets.top);
			
			g.setColor(Color.black);
			g.drawLine(0, 1, size.width, 1);
			
			g.setColor(c.getBackground());
			g.fillRect(0, insets.top, 2, size.height - insets.top);
			g.fillRect(size.width - 2, insets.top, 2, size.height - insets.top);
		}
		
}
