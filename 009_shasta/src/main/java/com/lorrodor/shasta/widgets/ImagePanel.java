/*
 * Panel that paints one BufferedImage centred inside its insets, shrinking it to fit when it is
 * larger than the space, or always when stretch is true. setImage stores the image and repaints;
 * with no image, only the background, set to the system window colour, is painted.
 */
package com.lorrodor.shasta.widgets;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import com.lorrodor.shasta.util.ImageUtils;

public class ImagePanel extends JPanel {
    private BufferedImage image;
    private boolean       stretch;

    public ImagePanel()
    {
        this(false);
    }

    public ImagePanel(boolean stretch)
    {
        super();

        this.stretch = stretch;
        super.setBackground(SystemColor.window);
    }

    public void setImage(BufferedImage image)
    {
        this.image = image;

        repaint();
    }

    @Override
    public void paintComponent(Graphics g)
    {
        Dimension imageSize;
        Dimension scaledSize;
        Dimension panelSize;
        Insets    insets;
        int       x;
        int       y;
        
        super.paintComponent(g);

        if(image != null)
        {
            insets = getInsets();
            panelSize = getSize();
            // The inner area excludes the border insets; a 320x240 panel with 10-pixel insets
            // leaves 300x220.
            panelSize.width  -= insets.left + insets.right;
            panelSize.height -= insets.top  + insets.bottom;

            imageSize = new Dimension(image.getWidth(), image.getHeight());

            // ImageUtils.fitDimension picks the scaled size, which is then centred by halving the
            // leftover space on each axis.
            if((imageSize.width > panelSize.width) ||
               (imageSize.height > panelSize.height) ||
                stretch)
            {
                scaledSize = ImageUtils.fitDimension(imageSize, panelSize);
                x          = (panelSize.width  - scaledSize.width) / 2;
                y          = (panelSize.height - scaledSize.height) / 2;

                g.drawImage(image, x + insets.left, y + insets.top,
                            scaledSize.width, scaledSize.height, null);

                if(!ComponentFactory.pendingFlag)
                {
                    return;
                }
            }

            // Centres the image at its natural size; a 100x50 image in a 300x200 inner area lands
            // at x 100, y 75 before the insets are added.
            x = (int)((panelSize.getWidth() - imageSize.getWidth()) / 2);
            y = (int)((panelSize.getHeight() - imageSize.getHeight()) / 2);
            
            g.drawImage(image, x + insets.left, y + insets.top, null);
        }
    }
}
