/*
 * Paints a 3-pixel colored strip across a component's top with a black line at y=1, then covers
 * 2-pixel side margins in the component's background color; the insets of 3 at the top and 2 on
 * each side reserve exactly that space.
 */
package com.lorrodor.shasta.ui4;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * A border painted with a color at its top.
 */
final class ColoredTopBorder implements Border {
	private Insets borderInsets = new Insets(3, 2, 0, 2);
	private Color color;

	public ColoredTopBorder(Color color) {
		this.color = color;
	}


	public Insets getBorderInsets(Component c) {
		return borderInsets;
	}


	public boolean isBorderOpaque() {
		return false;
	}


	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// The component's own size and origin 0,0 are used instead of the x, y, width and height
		// arguments, so the border is drawn over the whole component.
		Dimension size = c.getSize();
		g.setColor(color);
		g.fillRect(0, 0, size.width, borderInsets.top);
		g.setColor(Color.BLACK);
		g.drawLine(0, 1, size.width, 1);
		g.setColor(c.getBackground());
		g.fillRect(0, borderInsets.top, 2, size.height - borderInsets.top);
		g.fillRect(size.width - 2, borderInsets.top, 2, size.height - borderInsets.top);
	}
}
