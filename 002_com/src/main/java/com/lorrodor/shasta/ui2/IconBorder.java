package com.lorrodor.shasta.ui2;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * Border that is painted using a {@link NineSliceIcons} object.
 */
public class IconBorder implements Border {

    private Insets insets;
    private NineSliceIcons painter;

    /**
     * Create a border painted with the icons for the given key.
     *
     * @param key the key of the icons
     */
    public IconBorder(String key) {
	painter = new NineSliceIcons(key);

	// use the insets from the borders
	insets = new Insets(painter.getTopCenter().getIconHeight(),
		painter.getMiddleLeft().getIconWidth(),
		painter.getBottomCenter().getIconHeight(),
		painter.getMiddleRight().getIconWidth());
    }

    @Override
    public Insets getBorderInsets(Component c) {
	return insets;
    }

    @Override
    public boolean isBorderOpaque() {
	return false;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width,
	    int height) {
	painter.paint(c, g, x, y, width, height);
    }

    public void setInsets(Component c, Insets insets) {
	this.insets = insets;
    }
}
