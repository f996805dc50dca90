/*
 * Shows one BufferedImage at its natural size. setImage stores the image, sets the preferred size
 * to match it, and asks for layout and repaint; paintComponent then draws it at the inset origin.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

class ImagePanel extends JPanel {

    final ObjectPropertiesDialog owner;
    private BufferedImage image;

    /**
     * Constructs an image panel with the window background color.
     */
    public ImagePanel(ObjectPropertiesDialog owner) {
        super();

        this.owner = owner;

        super.setBackground(SystemColor.window);
    }

    /**
     * Constructs an image panel that belongs to no dialog.
     */
    public ImagePanel() {
        this(null);
    }

    public void setImage(BufferedImage image) {
        this.image = image;

        if (this.image != null) {
            setPreferredSize(new Dimension(this.image.getWidth(), this.image.getHeight()));
        }

        revalidate();
        repaint();
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        if (image == null) {
            return;
        }

        Insets insets = this.getInsets();

        // The image is drawn unscaled just inside the border; for example, insets of left 4 and
        // top 2 put a 100x50 image at x 4 to 104 and y 2 to 52.
        g.drawImage(image, insets.left, insets.top, image.getWidth(), image.getHeight(), null);
    }

}
