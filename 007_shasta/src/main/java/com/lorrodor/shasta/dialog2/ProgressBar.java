/*
 * Draws a simple bar: the background fills the inset area, a fill-colored part proportional to the
 * fraction covers its left side, and a resource-formatted label of the fraction is centered on
 * top. Setters only store values, so callers repaint to show changes.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;

public class ProgressBar extends JComponent {
	private static final Color defaultFillColor = Color.GRAY;
	private static final Color backgroundColor = Color.WHITE;
	private static final int preferredWidth = 40;

	private static final String textFormat = "".intern();

	private Color fillColor;
	private float fraction;
	private Dimension preferredSize;
	private Dimension minimumSize;
	private Insets padding;

	public ProgressBar() {
		this(defaultFillColor);
	}

	public ProgressBar(Color fillColor) {
		fraction = 0;
		padding = new Insets(2, 2, 2, 2);
		this.fillColor = fillColor;
		setBackground(backgroundColor);
	}

	public Color getFillColor() {
		return fillColor;
	}

	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}

	public float getFraction() {
		return fraction;
	}

	public void setFraction(float fraction) {
		this.fraction = fraction;
	}

	public Insets getPadding() {
		return padding;
	}

	public void setPadding(Insets padding) {
		this.padding = padding;
	}

	@Override
	protected void paintComponent(Graphics g) {
		Dimension size = getSize();
		Insets insets = getInsets();

		Rectangle rect = new Rectangle(insets.left, insets.top, size.width
				- insets.right, size.height - insets.bottom);

		g.setColor(getBackground());
		g.fillRect(rect.x, rect.y, rect.width, rect.height);

		// The fraction is expected as 0 to 1; e.g. a 200-pixel area at 0.25 fills 50 pixels.
		int width = (int) (rect.width * fraction);

		g.setColor(getFillColor());
		g.fillRect(rect.x, rect.y, width, rect.height);

		QResourceManager resMan = QResourceManager.getInstance();
		String value = resMan.getFormattedString(textFormat, new Float(
				getFraction()));

		g.setColor(getForeground());
		g.setFont(getFont());

		FontMetrics fm = g.getFontMetrics();
		// Centers the text: x splits the spare width evenly, and y puts the baseline half the
		// spare height down plus the ascent.
		g.drawString(value, rect.x + (rect.width - fm.stringWidth(value)) / 2,
				rect.y + (rect.height - fm.getHeight()) / 2 + fm.getAscent());
	}

	@Override
	public Dimension getMinimumSize() {
		if (minimumSize != null) {
			return minimumSize;
		}

		// Without a stored minimum, the preferred size doubles as the minimum.
		return getPreferredSize();
	}

	@Override
	public Dimension getPreferredSize() {
		if (preferredSize != null) {
			return preferredSize;
		}

		FontMetrics fm = getFontMetrics(getFont());

		// Height is one text line plus top and bottom padding, e.g. 16 + 2 + 2 = 20, at the fixed
		// width of 40.
		int height = fm.getHeight() + padding.top + padding.bottom;
		return new Dimension(preferredWidth, height);
	}
}
