/*
 * Paints an elliptical annotation: the highlight fills, and the overlay outlines, the ellipse
 * given by the node's location and size. Each paint turns antialiasing on for that one shape and
 * then restores the previous hint. The two offset methods step diagonally from a corner of the
 * bounds until a point falls inside the ellipse. This places the origin marker and the delete icon
 * on the curve rather than in the empty corners of the bounding box.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;

public class EllipseAnnotation extends StyledNode {

	/**
	 * NAME is returned as the class identifier as-is, while DESCRIPTION is localized through
	 * QResourceManager.
	 */
	public static final String NAME = unmask(prepare(""));
	public static final String DESCRIPTION = QResourceManager.getInstance().getString(unmask(prepare("")));

	@Override
	public String getClassName() { return NAME; }
	@Override
	public String getDefaultName() { return DESCRIPTION; }

	@Override
	protected void paintHighlight(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;

		// Saving and restoring the hint keeps antialiasing from leaking into whatever is painted
		// next on the same Graphics.
		Object aa = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2.setRenderingHint(
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);

		// One pixel is taken off the width and height so the filled shape matches the outline
		// drawn in paintOverlay.
		g2.fill(new Ellipse2D.Double(
			getLocation().getX(), getLocation().getY(),
			getSize().getWidth() - 1, getSize().getHeight() - 1));

		g2.setRenderingHint(
			RenderingHints.KEY_ANTIALIASING,
			aa);
	}
	@Override
	protected void paintOverlay(Graphics g) {
		Graphics2D g2= (Graphics2D)g;

		Object aa = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2.setRenderingHint(
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);

		g2.draw(new Ellipse2D.Double(
			getLocation().getX(), getLocation().getY(),
			getSize().getWidth() - 1, getSize().getHeight() - 1));

		g2.setRenderingHint(
			RenderingHints.KEY_ANTIALIASING,
			aa);
	}

	/**
	 * Returns a point relative to the top-left corner of the bounds. Example: for a 100 by 100
	 * ellipse whose bounds start at (0,0), the walk stops at (15,15), the first diagonal point
	 * inside the circle. The 3-pixel inset then gives an offset of (18,18).
	 */
	@Override
	protected Point getOriginOffset() {

		boolean debug = (LoggerFactory.stopFlag != 0);

		Point pt;

		Ellipse2D shape =
			new Ellipse2D.Double(
				getLocation().getX(), getLocation().getY(),
				getSize().getWidth(), getSize().getHeight());

		Rectangle bounds = getBounds();
		int x = bounds.x;
		int y = bounds.y;

		// walk diagonally from the upper-left corner until inside the ellipse
		while (! shape.contains(x, y)) {

			// x grows on every pass, so these edge checks end the walk at the right or bottom
			// edge. A zero-width or zero-height bounds breaks out at once.
			if (x >= bounds.x + bounds.width) break;
			if (y >= bounds.y + bounds.height) break;

			if (shape.contains(x, y)) {
				if (! debug) {

					break;
				}
			}

			x = x + 1;
			y = y + 1;
			if (debug) break;
		}

		pt = new Point(x - bounds.x + 3, y - bounds.y + 3);

		return pt;
	}

	/**
	 * Mirrors getOriginOffset, starting at the lower-left corner and moving up and right. The x
	 * result is shifted left by the delete icon's width plus 3 pixels, giving where that icon's
	 * left edge goes.
	 */
	@Override
	protected Point getHandleOffset() {

		boolean debug = (LoggerFactory.stopFlag != 0);

		Point pt;

		Ellipse2D shape =
			new Ellipse2D.Double(
				getLocation().getX(), getLocation().getY(),
				getSize().getWidth(), getSize().getHeight());

		Rectangle bounds = getBounds();
		int x = bounds.x;
		int y = bounds.y + bounds.height;

		// walk diagonally from the lower-left corner until inside the ellipse
		while (! shape.contains(x, y)) {

			if (x >= bounds.x + bounds.width) break;
			// Stops at the right edge or the top edge, whichever the walk reaches first.
			if (y <= bounds.y) break;

			if (shape.contains(x, y)) {
				if (! debug) {

					break;
				}
			}

			x = x + 1;
			y = y - 1;
			if (debug) break;
		}

		pt = new Point(x - bounds.x - deleteIcon.getIconWidth() - 3, y - bounds.y + 3);

		return pt;
	}

	// first step of reversing the masking applied to the embedded strings
	private static char[] prepare(String s) {
		// Applies an extra XOR with 9 only to single-character strings; longer strings pass
		// through unchanged.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 9;
		}
		return chars;
	}

	// second step of reversing the masking applied to the embedded strings
	private static String unmask(char[] chars) {
		// XORs the array from prepare in place, with keys chosen by index modulo 5 (25, 113, 120,
		// 122, 9), then interns the result.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 25; break;
				case 1: key = 113; break;
				case 2: key = 120; break;
				case 3: key = 122; break;
				default: key = 9; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
