package com.lorrodor.shasta.overlay;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * @see <code>SelectionPainter.drawSelectionRect(Graphics g, int x, int y, int width, int height)</code>
 */
public class PaintCanvas extends JComponent {

	@Override
	public void paint(Graphics g) {
		Dimension size = getSize();
		SelectionPainter.drawSelectionRect(g, 0, 0, size.width, size.height);
	}

}
