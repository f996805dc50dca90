/*
 * Panel that draws one BufferedImage centered inside its insets on the window system colour. When
 * the image is larger than the free area, or stretching was requested, it is drawn at the size
 * that ImageUtils.fitDimension returns for that area.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.util.ImageUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ImagePanel extends JPanel
{
	private BufferedImage image;
	private boolean stretch;
	
	public ImagePanel()
	{
		this( false );
	}
	
	public ImagePanel( boolean stretch )
	{
		this.stretch = stretch;
		super.setBackground( SystemColor.window );
	}
	
	public void setImage( BufferedImage image ) 
	{
		// Repaints at once so the new image, or the plain background for null, appears without
		// waiting.
		this.image = image;
		repaint();
	}

	@Override
	public void paintComponent( Graphics g )
	{
		super.paintComponent( g );
		
		if ( image == null ) return;
		
		// The free area is the panel size minus its insets on both sides.
		Insets insets = getInsets();
		Dimension size = getSize();
		size.width -= insets.left + insets.right;
		size.height -= insets.top + insets.bottom;
		
		Dimension imageSize = new Dimension( image.getWidth(), image.getHeight() );
		if ( ( imageSize.width > size.width ) || ( imageSize.height > size.height ) || stretch )
		{
			Dimension fitted = ImageUtils.fitDimension( imageSize, size );
			int x = ( size.width - fitted.width ) / 2;
			int y = ( size.height - fitted.height ) / 2;
			g.drawImage( image, x + insets.left, y + insets.top, fitted.width, fitted.height, null );
			if ( ComponentFactory.orientation == 0 ) return;
		}
		// Each centering offset is half the leftover space; for a 200 by 100 area and a 50 by 40
		// image, the image is drawn at 75, 30 plus the left and top insets.
		int x = (int)( ( size.getWidth() - imageSize.getWidth() ) / 2.0 );
		int y = (int)( ( size.getHeight() - imageSize.getHeight() ) / 2.0 );
		g.drawImage( image, x + insets.left, y + insets.top, null );
	}
}
