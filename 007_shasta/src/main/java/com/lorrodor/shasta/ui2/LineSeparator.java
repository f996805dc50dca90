/*
 * One-pixel horizontal or vertical line in a given color, drawn through the middle of the
 * component and optionally blended with a constant alpha.
 */
package com.lorrodor.shasta.ui2;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

public class LineSeparator
	extends JComponent {

	private static final long serialVersionUID = 2257038895362641920L;

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	// size
	private Dimension size;

	private int orientation;
	private Color color;
	private AlphaComposite alphaComposite;

	// opaque line
	public LineSeparator(int orientation,Color color) {
		// An alpha of 0 means no composite is created, so painting uses the Graphics' current
		// composite.
		this(orientation, color, 0);
	}

	// an alpha of 0 draws the line opaque
	public LineSeparator(int orientation, Color color,
	final float alpha) {
		super();

		this.orientation = orientation;
		this.color = color;

		if (this.orientation == HORIZONTAL) {
			// Thickness is one pixel and length is zero, so the layout sets the length.
			this.size = new Dimension(0,1);
		}
		else {
			this.size = new Dimension(1,0);
		}
		if (alpha != 0) {
			// SRC_OVER blends the line over what lies beneath it, and AlphaComposite rejects an
			// alpha outside 0 to 1 with IllegalArgumentException.
			this.alphaComposite = AlphaComposite.getInstance
			(AlphaComposite.SRC_OVER,
				alpha);
		}

	}

	// from abstract JComponent

	@Override
	public Dimension
	getPreferredSize() {
		return size;
	}

	@Override
	public Dimension getMinimumSize() {
		return size;
	}

	// draws a line through the middle of the component
	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;

		AlphaComposite alphaComposite = this.alphaComposite;
		Composite saveComposite = null;
		if (alphaComposite != null) {
			// The old composite is saved only when it is replaced, and it is restored at the end
			// so later painting with this Graphics is not blended.
			saveComposite = g2.getComposite();
			g2.setComposite(alphaComposite);
		}
		int x = 0;
		int y = 0;
		Dimension size = getSize();
		int width = size.width;
		int height = size.height;

		g.setColor(color);
		// Only VERTICAL draws a vertical line; any other value draws a horizontal one.
		if (orientation == VERTICAL) {
			// The line goes through the middle, so a width of 7 puts it at x 3.
			x = width / 2;
			g.drawLine(x, y, x, height);
		}
		else {
			y = height / 2;
			g.drawLine(x, y, width, y);

		}

		if (saveComposite != null) {
			g2.setComposite(saveComposite);
		}
	}

}
