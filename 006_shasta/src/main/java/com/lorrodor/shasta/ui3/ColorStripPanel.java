/*
 * Shows a right-aligned strip of small color swatches that acts like a recent-colors row. The
 * constructor fits as many 9x9 swatches into the given width as it can, and every swatch reports
 * changes to the one listener passed in. getColors and setColors read and write swatch colors from
 * left to right, and pushColor moves the colors one place right to make room for a new color at
 * the front.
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

/**
 * Panel containing color swatches.  
 */
public class ColorStripPanel 
	extends JPanel
{

    /**
     * Set to 9x9 in the static block at the end of the class and shared by every swatch.
     */
    private static final Dimension swatchSize;
    private static final int gap = 1;
    protected JPanel swatchPanel;

    public ColorStripPanel(
	int panelWidth, 
	PropertyChangeListener pcl,
	boolean mouseOver,
	boolean useGOE
	)
    {
    	super();

	Border border;
	GridBagConstraints gbc;

	// Each swatch takes its size plus one gap, so a width of 100 gives 100 / (9 + 1) = 10
	// swatches, and any width below 10 gives none.
	int numSwatches = panelWidth / (swatchSize.width + gap);

	gbc = new GridBagConstraints();

	swatchPanel = new JPanel(new GridBagLayout());
	// The black background shows through the one-pixel gaps and draws the lines between swatches.
	swatchPanel.setBackground(Color.BLACK);
	
	border = BorderFactory.createEmptyBorder(0, 0, 0, 0);
	// The right inset starts at zero so that neighbouring swatches share a single gap instead of
	// two. GridBagLayout copies the constraints on each add, so changing the insets later does not
	// touch swatches already added.
	gbc.insets = new Insets(gap, gap, gap, 0);
	
	for (int i = 0; i < numSwatches; i++) {	
	    gbc.gridx = i;
	    ColorSwatchPanel p = 
		new ColorSwatchPanel(Color.WHITE, mouseOver, useGOE);

	    p.setPreferredSize(swatchSize);
	    p.setMinimumSize(swatchSize);

	    p.addPropertyChangeListener(pcl);
	    p.setBorder(border);

	    // Only the last swatch gets a right gap, which closes the strip with a border on its right
	    // edge.
	    if (i == numSwatches-1) {
	    	gbc.insets.right = gap;
	    }

	    swatchPanel.add(p, gbc);
	}

	setLayout(new GridBagLayout());
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.weightx = 1.0;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	// The glue takes all spare width, which pushes the swatch panel to the right edge.
	add(Box.createGlue(), gbc);

	gbc.gridx = 1;
	gbc.weightx = 0.0;
	gbc.fill = GridBagConstraints.NONE;
	add(swatchPanel, gbc);
    }

    /**
     * Create a vector of swatch colors.
     * 
     * @return Vector of palette colors, or null if there are no swatches.
     */
    public Vector getColors()
    {
	int len = swatchPanel.getComponentCount();

	// A panel with no swatches returns null, not an empty vector.
	if (len == 0) {
	    return null;
	}

	Vector colors = new Vector(len);

	for (int i = 0; i < len; i++) {
	    ColorSwatchPanel p = 
		(ColorSwatchPanel)swatchPanel.getComponent(i);

	    colors.add(p.getColor());
	}

	return colors;
    }

    /**
     * Sets the swatches with given colors.
     * 
     * @param colors Vector of colors to be used.
     */
    public void setColors(Vector colors)
    {
	int len = swatchPanel.getComponentCount();

	for (int i = 0; i < len; i++) {
	    ColorSwatchPanel p = 
		(ColorSwatchPanel)swatchPanel.getComponent(i);

	    // If more colors are given than there are swatches, the extra ones are ignored. If fewer
	    // are given, the remaining swatches keep their current colors.
	    if (i < colors.size()) {
		p.setColor((Color)colors.elementAt(i));
	    }
	}
    }
    
    /**
     * Get the number of swatches in the panel.
     * 
     * @return Number of swatches in the panel.
     */
    public int getSwatchCount()
    {
        return swatchPanel.getComponentCount();
    }

    /**
     * Push a color into first swatch.
     * 
     * @param color Color to be pushed.
     */
    public void pushColor(Color color)
    {
	int len = swatchPanel.getComponentCount();

	if (len > 0) {
	    ColorSwatchPanel p = 
		(ColorSwatchPanel)swatchPanel.getComponent(0); 

	    Color oldColor = p.getColor();

	    // Pushing the color that is already first changes nothing, so repeating the same color
	    // does not fill the strip with copies.
	    if (oldColor.equals(color)) {
		return;
	    }

	    // Each swatch takes the color of the swatch to its left, and the last color falls off the
	    // end. For example, [A, B, C] with D pushed becomes [D, A, B].
	    for (int i = 1; i < len; i++) {
		p = (ColorSwatchPanel)swatchPanel.getComponent(i);
		Color oldColor2 = p.getColor();

		p.setColor(oldColor);

		oldColor = oldColor2;
	    }

	    ((ColorSwatchPanel)swatchPanel.getComponent(0)).setColor(color);
	}
    	else if (len == 1) {
	    ((ColorSwatchPanel)swatchPanel.getComponent(0)).setColor(color);
    	}
    }

    static {
        swatchSize = new Dimension(9, 9);
    }
    
}
