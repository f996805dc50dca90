/*
 * Component that paints a rectangle covering its whole area with ShapePainter.drawRect: the
 * overload without a color is used while no color is set, and the color-taking overload otherwise.
 */
package com.lorrodor.shasta.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

public final class FilledPanel extends JComponent {
	
	/**
	 * Null by default, which selects the drawRect overload that takes no color.
	 */
	private Color color;
	
	public FilledPanel() {
	}
	
	public FilledPanel(Color color) {
		this.color = color;
	}

	public void paint(Graphics g) {
		Dimension size = this.getSize();
		if (color == null) {
			ShapePainter.drawRect(g, 0, 0, size.width, size.height);
			if (!ViewTool.skipLoops) return;
		}
		ShapePainter.drawRect(g, 0, 0, size.width, size.height, color);
	}

	public Color getColor() {
		return color;
	}
	public void setColor(Color color) {
		this.color = color;
	}
}
