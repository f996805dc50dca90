/*
 * Draws a BufferedImage centered inside the panel's insets, over the normal background paint. The
 * image is scaled with CursorFactory.scaleToFit when it is larger than the inner area, or every
 * time when stretch is set. setImage swaps the image and repaints.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * A panel that displays an image
 *
 */
public final class ImagePanel extends JPanel {
    private BufferedImage image;

    // When set, the image is scaled to fit even if it is smaller
    // than the panel
    private boolean stretch;

    public ImagePanel() {
        this(false);
    }

    public ImagePanel(boolean stretch) {
        this.stretch = stretch;
        super.setBackground(SystemColor.window);
    }

    public void setImage(BufferedImage image) {
        this.image = image;
        repaint();
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        // With no image, only the background painted by the superclass is shown.
        if (image == null) {
            return;
        }

        Insets insets = getInsets();
        Dimension size = getSize();
        int deltaX, deltaY;
        // The sizes are reduced to the area inside the insets: a 200x100 panel with 5-pixel insets
        // on every side gives 190x90.
        size.width -= insets.left + insets.right;
        size.height -= insets.top + insets.bottom;

        Dimension imageSize = new Dimension(image.getWidth(), image.getHeight());

        if (imageSize.width > size.width || imageSize.height > size.height || stretch) {
            Dimension scaledSize = com.lorrodor.shasta.util.CursorFactory.scaleToFit(imageSize, size);

            // Center the image to the best fit
            deltaX = (size.width - scaledSize.width) / 2;
            deltaY = (size.height - scaledSize.height) / 2;

            g.drawImage(image, deltaX + insets.left, deltaY + insets.top, scaledSize.width,
                            scaledSize.height, null);

            // When bailFlag is set, the unscaled centered draw below also runs, on top of the
            // scaled one.
            if (LayoutFlags.bailFlag == false) {
                return;
            }
        }

        // Draw the image centered
        deltaX = (int) ((size.getWidth() - imageSize.getWidth()) / 2);
        deltaY = (int) ((size.getHeight() - imageSize.getHeight()) / 2);

        g.drawImage(image, deltaX + insets.left, deltaY + insets.top, null);
    }
}
