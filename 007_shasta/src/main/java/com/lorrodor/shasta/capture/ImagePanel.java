/*
 * Lightweight component that paints one image at its top-left corner, with no layout manager and
 * with double buffering on.
 */
package com.lorrodor.shasta.capture;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;

public class ImagePanel extends JComponent {

    private static final long serialVersionUID = 6446981848201011414L;
    
    private Image image;
    
    public ImagePanel() {
        super();
        
        setLayout(null);
        setDoubleBuffered(true);
    }
    
	public Image getImage() {
		return image;
	}

	/**
	 * Only stores the reference; nothing is repainted until the component is next painted.
	 */
	public void setImage(Image image) {
		this.image = image;
	}
	
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        // With no image set, nothing beyond the superclass painting is drawn.
        if (image != null) {
            // With a null observer, incremental loading triggers no repaint, so an image that is
            // not yet loaded may show partly or not at all.
            g.drawImage(image, 0, 0, null);
        }
    }
}
