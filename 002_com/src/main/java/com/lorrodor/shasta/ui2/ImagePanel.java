/*
 * Paints one image centered inside the panel's insets. It is drawn at natural size when it fits,
 * and resized through ImageUtils.fitDimension when it is larger than the area or when stretching
 * is on; setImage stores the image and repaints.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import com.lorrodor.shasta.util.ImageUtils;

public class ImagePanel extends JPanel
{
	private BufferedImage image;

	private boolean stretch;

	public ImagePanel()
	{
		this( false );
	}

	public ImagePanel(boolean stretch)
	{
		this.stretch = stretch;

		super.setBackground( SystemColor.window );
	}

	public void setImage(BufferedImage image)
	{
		this.image = image;
		repaint();
	}

	public void paintComponent(Graphics g)
	{
		super.paintComponent( g );

		if (image == null)
			return;

		Insets insets = getInsets();
		Dimension size = getSize();
		// The inner area excludes the insets; for example, a 420x320 panel with 10-pixel insets on
		// every side leaves 400x300.
		size.width -= insets.left + insets.right;
		size.height -= insets.top + insets.bottom;
		Dimension idim = new Dimension( image.getWidth(), image.getHeight() );

		if (idim.width > size.width || idim.height > size.height || stretch)
		{
			Dimension fdim = ImageUtils.fitDimension( idim, size );
			int xoff = (size.width - fdim.width) / 2;
			int yoff = (size.height - fdim.height) / 2;

			g.drawImage( image, xoff + insets.left, yoff + insets.top, fdim.width, fdim.height, null );
		}
		else
		{
			// Centers at natural size: a 200x100 image in a 400x300 area gets offsets of 100 and
			// 100, and then the insets are added.
			double xoff = (size.getWidth() - idim.getWidth()) / 2;
			double yoff = (size.getHeight() - idim.getHeight()) / 2;

			g.drawImage( image, (int)xoff + insets.left, (int)yoff + insets.top, null );
		}
	}
}
