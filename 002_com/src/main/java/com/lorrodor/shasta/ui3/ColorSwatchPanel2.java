/*
 * Builds a single row of small color swatches, with the count derived from a pixel width, and
 * treats them as an ordered list of colors that callers can read, replace or shift. Every swatch
 * starts white and sends its property changes to the one shared handler. prependColor pushes a
 * color in at the front and drops the last one. insertBlankColor moves every color one slot toward
 * the front and puts white in the last slot.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class ColorSwatchPanel2 extends JPanel {
	private static final Dimension SWATCH_SIZE = new Dimension(9, 9);
	private static final int GAP = 1;

	protected JPanel swatchPanel;

	public ColorSwatchPanel2(int width, PropertyChangeListener handler,
			boolean use16MColors, boolean useSystemColors) {
		super();

		// Each swatch takes its 9-pixel width plus one pixel of inset, so a width of 100 gives 100
		// / 10 = 10 swatches. A negative width gives none.
		int numColors = Math.max(0, width / (SWATCH_SIZE.width + 1));

		GridBagConstraints gbc = new GridBagConstraints();

		swatchPanel = new JPanel(new GridBagLayout());
		swatchPanel.setBackground(Color.BLACK);
		Border bdr = BorderFactory.createEmptyBorder(0, 0, 0, 0);

		// The panel's black background shows through the 1-pixel insets as lines between swatches.
		// Only the last swatch also gets a right inset, which closes the row.
		gbc.insets = new Insets(1, 1, 1, 0);
		for (int i = 0; i < numColors; ++i) {
			gbc.gridx = i;

			ColorSwatchPanel mini = new ColorSwatchPanel(Color.WHITE,
					use16MColors, useSystemColors);

			mini.setPreferredSize(SWATCH_SIZE);
			mini.setMinimumSize(SWATCH_SIZE);
			mini.addPropertyChangeListener(handler);

			mini.setBorder(bdr);

			if (i == (numColors - 1)) {
				gbc.insets.right = 1;
			}
			swatchPanel.add(mini, gbc);
		}

		setLayout(new GridBagLayout());

		// Glue in column 0 takes all the extra width (fill 2 is HORIZONTAL), which pushes the
		// swatch row against the right edge.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = 2;

		add(Box.createGlue(), gbc);

		gbc.gridx = 1;
		gbc.weightx = 0.0;
		gbc.fill = 0;
		add(swatchPanel, gbc);
	}

	public Vector getColors() {
		int count = swatchPanel.getComponentCount();
		// With no swatches the result is null, not an empty Vector.
		if (count == 0) {
			return null;
		}

		Vector colors = new Vector(count);
		for (int i = 0; i < count; ++i) {
			ColorSwatchPanel mini = (ColorSwatchPanel) swatchPanel
					.getComponent(i);
			colors.add(mini.getColor());
		}
		return colors;
	}

	public void setColors(Vector colors) {
		int count = swatchPanel.getComponentCount();
		for (int i = 0; i < count; ++i) {
			ColorSwatchPanel mini = (ColorSwatchPanel) swatchPanel
					.getComponent(i);
			// Colors beyond the swatch count are ignored, and swatches past the end of a shorter
			// list keep their current colors.
			if (i < colors.size()) {
				mini.setColor((Color) colors.elementAt(i));
			}
		}
	}

	public int getSwatchCount() {
		return swatchPanel.getComponentCount();
	}

	public void prependColor(Color clr) {
		int count = swatchPanel.getComponentCount();
		if (count > 1) {
			ColorSwatchPanel mini = (ColorSwatchPanel) swatchPanel
					.getComponent(0);
			Color newly = mini.getColor();
			// Prepending the color already at the front leaves the row unchanged.
			if (newly.equals(clr)) {
				return;
			}

			// Each swatch takes its left neighbour's old color, so [A, B, C] with D prepended
			// becomes [D, A, B] and the last color is dropped.
			Color prev = newly;
			for (int i = 1; i < count; ++i) {
				mini = (ColorSwatchPanel) swatchPanel.getComponent(i);
				newly = mini.getColor();
				mini.setColor(prev);
				prev = newly;
			}

			mini = (ColorSwatchPanel) swatchPanel.getComponent(0);
			mini.setColor(clr);
		} else if (count == 1) {
			ColorSwatchPanel mini = (ColorSwatchPanel) swatchPanel
					.getComponent(0);
			mini.setColor(clr);
		}
	}

	public void insertBlankColor() {
		int count = swatchPanel.getComponentCount();
		if (count > 0) {
			Color prev = Color.WHITE;
			// Walks from the last swatch down, with each one taking the old color of the swatch
			// after it. For example, [A, B, C] becomes [B, C, white] and the first color is lost.
			for (int i = count - 1; i >= 0; --i) {
				ColorSwatchPanel mini = (ColorSwatchPanel) swatchPanel
						.getComponent(i);
				Color newly = mini.getColor();
				mini.setColor(prev);
				prev = newly;
			}
		}
	}
}
