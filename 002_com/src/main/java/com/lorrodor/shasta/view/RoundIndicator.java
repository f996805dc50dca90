package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

//Circular indicator.

public class RoundIndicator extends PortedShape
{
	//Name for stream output of object.
	public static final String NAME = xorCharsToString( toXorChars( "" ) );

	//Description of item type.
	public static final String DESCRIPTION = QResourceManager.getInstance().getString( xorCharsToString( toXorChars( "" ) ) );

	//Specialisation of ancestor method. Returns class name.
	@Override
	public String getClassName()
	{
		return NAME;
	}

	//Specialisation of ancestor method.
	@Override
	public String getDefaultName()
	{
		return DESCRIPTION;
	}

	//Override ancestor.
	@Override
	protected void paintBody( Graphics g )
	{
		//Use anti-aliasing to get nicer graphics. Set it ON then restore.
		Graphics2D g2 = (Graphics2D)g;
		Object oldAntiAliasingHint = g2.getRenderingHint( RenderingHints.KEY_ANTIALIASING );
		g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

		Shape ellipse = new Ellipse2D.Double( getLocation().getX(), getLocation().getY(), getSize().getWidth() - 1, getSize().getHeight() - 1 );

		//Fill ellipse with solid color.
		g2.fill( ellipse );

		//Switch back to old anti-aliasing setting.
		g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, oldAntiAliasingHint );
	}

	//Override ancestor.
	@Override
	protected void paintOverlay( Graphics g )
	{
		//Use anti-aliasing to get nicer graphics. Set it ON then restore.
		Graphics2D g2 = (Graphics2D)g;
		Object oldAntiAliasingHint = g2.getRenderingHint( RenderingHints.KEY_ANTIALIASING );
		g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

		Shape ellipse = new Ellipse2D.Double( getLocation().getX(), getLocation().getY(), getSize().getWidth() - 1, getSize().getHeight() - 1 );

		g2.draw( ellipse );

		//Switch back to old anti-aliasing setting.
		g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, oldAntiAliasingHint );
	}

	//Specialisation of ancestor method. Walks diagonally from the top-left corner to the first point inside the ellipse.
	@Override
	protected Point getTopMarkerOffset()
	{
		Ellipse2D ellipse = new Ellipse2D.Double( getLocation().getX(), getLocation().getY(), getSize().getWidth(), getSize().getHeight() );
		Rectangle bounds = getBounds();
		int pos_x = bounds.x;
		int pos_y = bounds.y;
		while ( ! ellipse.contains( pos_x, pos_y ) && pos_x < bounds.x + bounds.width && pos_y < bounds.y + bounds.height )
		{
			pos_x += 1;
			pos_y += 1;
		}

		return new Point( pos_x - bounds.x + 3, pos_y - bounds.y + 3 );
	}

	//Specialisation of ancestor method. Walks diagonally from the bottom-left corner to the first point inside the ellipse.
	@Override
	protected Point getBottomMarkerOffset()
	{
		Ellipse2D ellipse = new Ellipse2D.Double( getLocation().getX(), getLocation().getY(), getSize().getWidth(), getSize().getHeight() );
		Rectangle bounds = getBounds();
		int pos_x = bounds.x;
		int pos_y = bounds.y + bounds.height;
		while ( ! ellipse.contains( pos_x, pos_y ) && pos_x < ( bounds.x + bounds.width ) && pos_y > bounds.y )
		{
			pos_x += 1;
			pos_y -= 1;
		}

		//Shift left by the marker icon width and a small pad.
		return new Point( pos_x - bounds.x - DECORATION_MARKER_ICON.getIconWidth() - 3, pos_y - bounds.y + 3 );
	}

	//Convenience routine.
	private static char[] toXorChars( String key )
	{
		char[] chars = key.toCharArray();
		int not0 = 76;
		if ( chars.length == 1 )
		{
			chars[0] ^= not0;
		}

		return chars;
	}

	//Process cipher chars to get desired string.
	private static String xorCharsToString( char[] chars )
	{
		for ( int i = 0, length = chars.length; i < length; ++i )
		{
			switch ( i % 5 )
			{
				case 0:
					chars[i] ^= 19;
					break;
				case 1:
					chars[i] ^= 59;
					break;
				case 2:
					chars[i] ^= 29;
					break;
				case 3:
					chars[i] ^= 63;
					break;
				default:
					chars[i] ^= 76;
					break;
			}
		}
		return new String( chars ).intern();
	}
}
