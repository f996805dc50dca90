/*
 * Border that paints a coloured strip with a black line across the top and 2-pixel side strips in
 * the background colour. It reserves insets of 3 at the top, 2 left and right, and none below.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

class TopAccentBorder implements Border {
	private Insets borderInsets = new Insets(3, 2, 0, 2);
	private Color accentColor;

	public TopAccentBorder(Color accentColor) {
		this.accentColor = accentColor;
	}

	public Insets getBorderInsets(Component c) {
		return this.borderInsets;
	}

	public boolean isBorderOpaque() {
		return false;
	}

	/**
	 * Draws from the component's origin at its full size and ignores x and y. On a 100x30
	 * component the side strips cover x 0–1 and 98–99, from y 3 down 27 pixels.
	 */
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Dimension size = c.getSize();

		g.setColor(this.accentColor);
		g.fillRect(0, 0, size.width, this.borderInsets.top);

		g.setColor(Color.BLACK);
		g.drawLine(0, 1, size.width, 1);

		g.setColor(c.getBackground());
		g.fillRect(0, this.borderInsets.top, 2, size.height - this.borderInsets.top);
		g.fillRect(size.width - 2, this.borderInsets.top, 2, size.height - this.borderInsets.top);
	}
}
