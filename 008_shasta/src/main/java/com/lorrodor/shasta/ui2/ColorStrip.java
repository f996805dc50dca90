/*
 * Builds a horizontal row of fixed-size ColorSwatchPanel swatches sized to a requested width, and
 * treats them as an ordered list of colors, with index 0 at the left. getColors and setColors read
 * and write that list by index. shiftColorsForward pushes a new color in at index 0 and drops the
 * last one, while shiftColorsBack moves every color one swatch left. All state lives in the child
 * order of swatchPanel.
 */
package com.lorrodor.shasta.ui2;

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

class ColorStrip extends JPanel {
	private static final Dimension SWATCH_SIZE = new Dimension(9, 9);
	private static final int BORDER_WIDTH = 1;
	/**
	 * Holds only ColorSwatchPanel children, in left-to-right order; every accessor casts its
	 * children on that assumption.
	 */
	protected JPanel swatchPanel;

	public ColorStrip(int width, PropertyChangeListener listener, boolean displayButton, boolean isGradient) {
		super();
		// Each swatch takes its 9-pixel width plus a 1-pixel gap, so a width of 100 gives 100 / 10
		// = 10 swatches, and widths under 10 give none.
		int strips = Math.max(0, (width / (SWATCH_SIZE.width + BORDER_WIDTH)));
		GridBagConstraints gbc = new GridBagConstraints();

		// The black background shows through the insets between the swatches
		swatchPanel = new JPanel(new GridBagLayout());
		swatchPanel.setBackground(Color.BLACK);
		Border emptyBorder = BorderFactory.createEmptyBorder(0, 0, 0, 0);
		// Each swatch gets top, left and bottom gaps only, so neighbours share a single black line
		// between them.
		gbc.insets = new Insets(BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH, 0);
		for ( int i = 0; i < strips; i++ ) {
			gbc.gridx = i;
			ColorSwatchPanel swatch = new ColorSwatchPanel(Color.WHITE, displayButton, isGradient);
			swatch.setPreferredSize(SWATCH_SIZE);
			swatch.setMinimumSize(SWATCH_SIZE);
			swatch.addPropertyChangeListener(listener);
			swatch.setBorder(emptyBorder);
			// Only the last swatch adds a right gap, closing the black frame around the row.
			if (i == strips -1) {
				gbc.insets.right = BORDER_WIDTH;
			}
			swatchPanel.add(swatch, gbc);
		}

		this.setLayout(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// The glue column absorbs all extra width, which pushes the swatch row against the right
		// edge.
		this.add(Box.createGlue(), gbc);
		gbc.gridx = 1;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		this.add(swatchPanel, gbc);
	}

	/**
	 * Returns null, not an empty Vector, when the strip has no swatches.
	 */
	public Vector getColors() {
		int n = swatchPanel.getComponentCount();
		if ( n == 0 ) {
			return null;
		}

		Vector colors = new Vector(n);
		for ( int i = 0; i < n; i++ ) {
			ColorSwatchPanel swatch = (ColorSwatchPanel)swatchPanel.getComponent(i);
			colors.add(swatch.getColor());
		}

		return colors;
	}

	/**
	 * Extra entries in colors are ignored, and swatches past its end keep their current color.
	 */
	public void setColors(Vector colors) {
		int n = swatchPanel.getComponentCount();
		for ( int i = 0; i < n; i++ ) {
			ColorSwatchPanel swatch = (ColorSwatchPanel)swatchPanel.getComponent(i);
			if ( i < colors.size() ) {
				swatch.setColor((Color)colors.elementAt(i));
			}
		}
	}

	public int getSwatchCount() {
		return swatchPanel.getComponentCount();
	}

	/**
	 * If newColor equals the first swatch's color, nothing changes, so picking the same color
	 * twice adds no duplicate. Otherwise colors A,B,C become D,A,B for newColor D.
	 */
	public void shiftColorsForward(Color newColor) {
		// Shift the color swatches up
		int n = swatchPanel.getComponentCount();

		if ( n > 1 ) {
			Color lastColor = ((ColorSwatchPanel)swatchPanel.getComponent(0)).getColor();
			if (lastColor.equals(newColor))
				return;
			for ( int i = 1; i < n; i++ ) {
				ColorSwatchPanel swatch = (ColorSwatchPanel)swatchPanel.getComponent(i);

				Color swapColor = swatch.getColor();
				swatch.setColor(lastColor);
				lastColor = swapColor;
			}

			((ColorSwatchPanel)swatchPanel.getComponent(0)).setColor(newColor);
		} else if ( n == 1 )
			((ColorSwatchPanel)swatchPanel.getComponent(0)).setColor(newColor);
	}

	/**
	 * Walks from the last swatch down, so each swatch takes the color of the one after it and the
	 * last turns white: D,A,B becomes A,B,WHITE.
	 */
	public void shiftColorsBack() {
		// Shift the color swatches down
		int n = swatchPanel.getComponentCount();

		if ( n > 0 ) {
			Color nextColor = Color.WHITE;
			for ( int i = n-1; i >= 0; i-- ) {
				ColorSwatchPanel swatch = (ColorSwatchPanel)swatchPanel.getComponent(i);

				Color swapColor = swatch.getColor();
				swatch.setColor(nextColor);
				nextColor = swapColor;
			}
		}
	}
}
