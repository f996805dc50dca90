package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.ui2.ComponentFactory;

import com.lorrodor.shasta.util.ImageUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Component that paints an image centered in its bounds. Supports scaling to
 * the available bounds.
 */
public class ImagePanel extends JPanel
{
    /**
     * Default constructor; the image is only scaled when it does not fit.
     */
    public ImagePanel()
    {
        this(false);
    }

    /**
     * Constructor that allows the scaling behavior to be specified.
     *
     * @param stretch   true if the image should always be scaled to the available bounds.
     */
    public ImagePanel(boolean stretch)
    {
        this.stretch = stretch;
        super.setBackground(SystemColor.window);
    }

    /**
     * Assigns the image painted by the panel.
     *
     * @param image	the image content painted by the panel.
     */
    public void setImage(BufferedImage image)
    {
        this.image = image;
        repaint();
    }

    /**
     * Paints the image centered, scaled to fit when it is larger than the panel
     * or when stretching is enabled.
     *
     * @param g	the graphic context used be the paint method.
     */
    @Override
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        if (image == null)
            return;

        Insets insets = getInsets();

        Dimension bounds = getSize();
        bounds.width -= insets.left + insets.right;
        bounds.height -= insets.top + insets.bottom;

        Dimension extent = new Dimension(image.getWidth(), image.getHeight());
        if (extent.width > bounds.width || extent.height > bounds.height || stretch){
            Dimension scaled = ImageUtils.fitDimension(extent, bounds);

            int x = (bounds.width - scaled.width) / 2;
            int y = (bounds.height - scaled.height) / 2;

            g.drawImage(image, x + insets.left, y + insets.top, scaled.width,
                        scaled.height, null);

            if (ComponentFactory.guard == 0)
                return;
        }

        int x = (int)((bounds.getWidth() - extent.getWidth()) / 2);
        int y = (int)((bounds.getHeight() - extent.getHeight()) / 2);
        g.drawImage(image, x + insets.left, y + insets.top, null);
    }

    private BufferedImage image;
    private boolean stretch;
}
