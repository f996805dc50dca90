package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui3.ColorSwatchPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * The colour area of the colour chooser: a spectrum (hue across, brightness falling
 * downwards); a click picks the colour under the mouse and fires the colour property
 * the way a swatch does (ColorChooserDialog listens to both).
 */
public final class PreviewPanel extends ColorSwatchPanel
{
	private static final int WIDTH = 240;
	private static final int HEIGHT = 96;

	public PreviewPanel()
	{
		super(Color.WHITE, false, false);
		setPreferredSize(new Dimension(WIDTH, HEIGHT));
	}

	// The colour shown at a point of the area.
	private Color colorAt(int x, int y)
	{
		int w = Math.max(1, getWidth() - 1);
		int h = Math.max(1, getHeight() - 1);
		float hue = Math.min(1f, Math.max(0f, (float) x / w));
		float level = Math.min(1f, Math.max(0f, (float) y / h));
		// upper half: from white to the full hue; lower half: from the full hue to black
		if (level < 0.5f)
		{
			return Color.getHSBColor(hue, level * 2f, 1f);
		}
		return Color.getHSBColor(hue, 1f, (1f - level) * 2f);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		for (int x = 0; x < getWidth(); x++)
		{
			for (int y = 0; y < getHeight(); y++)
			{
				g.setColor(colorAt(x, y));
				g.fillRect(x, y, 1, 1);
			}
		}
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		setColor(colorAt(e.getX(), e.getY()));
		super.mouseClicked(e);
	}
}
