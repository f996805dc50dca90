package com.lorrodor.shasta.ui2;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * Provides support for items that need an image border (full panel or button)
 */
public final class ImageBorder implements Border {
    private Insets insets;
    private BackgroundPainter images;

    /**
     * Initializing ctr sets up our border information
     * 
     * @param key The key to look up images with
     */
    public ImageBorder(String key) {
        images = new BackgroundPainter(key);
        insets = new Insets(images.getTopIcon().getIconHeight(), images.getLeftIcon().getIconWidth(), images.getBottomIcon().getIconHeight(),
                        images.getRightIcon().getIconWidth());
    }

    /* (non-Javadoc)
     * @see javax.swing.border.Border#getBorderInsets(java.awt.Component)
     */
    public Insets getBorderInsets(Component c) {
        return insets;
    }

    /**
     * Sets the border insets. The border insets is initially set to
     * the width and height of the image parts, but this can be adjusted
     * for different visual effects
     * 
     * @param c Component that this border goes with
     * @param insets New insets to use
     */
    public void setBorderInsets(Component c, Insets insets) {
        this.insets = insets;
    }

    /* (non-Javadoc)
     * @see javax.swing.border.Border#isBorderOpaque()
     */
    public boolean isBorderOpaque() {
        return false;
    }

    /* (non-Javadoc)
     * @see javax.swing.border.Border#paintBorder(java.awt.Component, java.awt.Graphics, int, int, int, int)
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        images.paint(c, g, x, y, width, height);
    }
}
