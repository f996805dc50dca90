/*
 * Paints a zigzag underline under a highlighted range, and paints nothing while SpellChecker is
 * disabled. paint turns the start and end offsets into view rectangles through the component's
 * TextUI. A range on one line gets a single wave. A range spanning lines gets a first-line wave,
 * full-width waves stepped down by one line height, and a last wave from the shape's left edge to
 * the end. The color is mutable and shared by every WordHighlight that uses this painter.
 */
package com.lorrodor.shasta.spelling;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public class WavyHighlightPainter implements Highlighter.HighlightPainter {

	protected Color color;
	final CaretHelper owner;
	private static final int waveHeight = 3;

	public WavyHighlightPainter(CaretHelper owner,
			Color color) {
		this.owner = owner;
		this.color = color;
	}

	public WavyHighlightPainter(CaretHelper owner) {
		this(owner, Color.red);
	}

	public Color getColor() {
		return this.color;
	}

	public void paint(Graphics graphics, int start, int end,
			Shape shape, JTextComponent component) {
		if (!SpellChecker.getInstance().isEnabled()) {
			return;
		}

		TextUI ui = component.getUI();
		Rectangle startRect = null;
		Rectangle endRect = null;
		try {
			startRect = ui.modelToView(component, start);
			endRect = ui.modelToView(component, end);
			Rectangle bounds = shape.getBounds();

			int x1 = startRect.x;
			int x2 = endRect.x;
			int y1 = startRect.y;
			int y2 = endRect.y;
			// The baseline sits 3 pixels above the bottom of the line box, so the 3-pixel-tall
			// wave stays inside the line.
			int startBaseline = startRect.y + startRect.height - 3;
			int endBaseline = endRect.y + endRect.height - 3;

			graphics.setColor(this.color);

			if (y1 == y2) {
				drawWave(graphics, x1, x2, startBaseline);
				return;
			}

			// the highlight spans several lines
			int lineY;
			drawWave(graphics, x1, bounds.x
					+ bounds.width - x1, startBaseline);
			for (lineY = startBaseline + 1 + startRect.height; lineY < y2; lineY += startRect.height)
				drawWave(graphics, bounds.x, bounds.x
						+ bounds.width, lineY - 1);
			drawWave(graphics, bounds.x, x2, endBaseline);
		} catch (BadLocationException e) {
		}
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Each pass covers 4 pixels: a down stroke from (x, y) to (x + 2, y + 2), then an up stroke
	 * back to y, with each stroke clipped at to. From 0 to 8 this draws strokes starting at x = 0,
	 * 2, 4 and 6.
	 */
	protected void drawWave(Graphics graphics, int from,
			int to, int y) {
		for (int x = from; x < to; x += 2) {
			graphics.drawLine(x, y, Math.min(x
					+ waveHeight - 1, to), y + waveHeight - 1);

			x += 2;
			graphics.drawLine(x, y + waveHeight - 1, Math.min(x
					+ waveHeight - 1, to), y);
		}
	}
}
