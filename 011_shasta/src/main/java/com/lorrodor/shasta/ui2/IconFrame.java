/*
 * Paints a frame around a rectangle from up to nine icons: four corners drawn once, four edges
 * tiled along the gaps between the corners, and an optional center tiled inside. Each setter
 * stores an icon together with its width and height, using 0 for a null icon. A missing piece is
 * therefore skipped when painting, and a missing corner lets the adjacent edges run to the very
 * corner. Icons come either directly from the nine-icon constructor or from ResourceManager, named
 * by a prefix followed by a fixed key for each piece. FrameBorder sizes its insets from the edge
 * getters and calls paintIcons to draw.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.ImageUtils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;

public class IconFrame
{
	private Icon topLeft;
	private Icon topEdge;
	private Icon topRight;
	private Icon bottomEdge;
	private Icon bottomRight;
	private Icon bottomLeft;
	private Icon leftEdge;
	private Icon rightEdge;
	private Icon center;
	private int topEdgeHeight;
	private int topLeftWidth;
	private int topLeftHeight;
	private int topRightWidth;
	private int topRightHeight;
	private int bottomEdgeHeight;
	private int bottomLeftWidth;
	private int bottomLeftHeight;
	private int bottomRightWidth;
	private int bottomRightHeight;
	private int leftEdgeWidth;
	private int leftEdgeHeight;
	private int rightEdgeWidth;
	private int rightEdgeHeight;

	
	/**
	 * Loads the frame from the prefix without a center piece.
	 */
	public IconFrame(String iconPrefix )
	{
		this( iconPrefix, false );
	}
	
	/**
	 * Any argument may be null; that piece is then not painted and counts as zero size.
	 */
	public IconFrame( Icon topLeftIcon, Icon topIcon, Icon topRightIcon, Icon rightIcon,
		  Icon bottomRightIcon, Icon bottomIcon, Icon bottomLeftIcon, Icon leftIcon, Icon centerIcon )
	{
		setTopLeft( topLeftIcon );
		setTopEdge( topIcon );
		setTopRight( topRightIcon );
		setRightEdge( rightIcon );
		setBottomRight( bottomRightIcon );
		setBottomEdge( bottomIcon );
		setBottomLeft( bottomLeftIcon );
		setLeftEdge( leftIcon );
		setCenter( centerIcon );
	}

	/**
	 * Key indices for each piece: 1 top edge, 4 top left, 0 top right, 5 right edge, 6 left edge,
	 * 3 bottom edge, 2 bottom left and 8 bottom right. Index 7 is the center, which is loaded only
	 * when paintCenter is true.
	 */
	public IconFrame( String iconPrefix, boolean paintCenter )
	{	
		setTopEdge( ResourceManager.getInstance().loadIcon( iconPrefix + lookupKeys[1] ) );
		setTopLeft( ResourceManager.getInstance().loadIcon( iconPrefix + lookupKeys[4] ) );
		setTopRight( ResourceManager.getInstance().loadIcon( iconPrefix + lookupKeys[0] ) );
		setRightEdge( ResourceManager.getInstance().loadIcon( iconPrefix + lookupKeys[5] ) );
		if ( paintCenter ) 
			setCenter( ResourceManager.getInstance().loadIcon( iconPrefix + lookupKeys[7] ) );
		setLeftEdge( ResourceManager.getInstance().loadIcon( iconPrefix + lookupKeys[6] ) );
		setBottomEdge( ResourceManager.getInstance().loadIcon( iconPrefix + lookupKeys[3] ) );
		setBottomLeft( ResourceManager.getInstance().loadIcon( iconPrefix + lookupKeys[2] ) );
		setBottomRight( ResourceManager.getInstance().loadIcon( iconPrefix + lookupKeys[8] ) );
	}

	/**
	 * Each corner is pinned to its corner of the area, and each edge is tiled over the span left
	 * between its two corners. For a width of 100, with a top left icon 8 wide and a top right
	 * icon 10 wide, the top edge is tiled from x plus 8 over 82 pixels and the top right corner is
	 * drawn at x plus 90. Pieces painted later cover earlier ones where they overlap.
	 */
	public void paintIcons( Component c, Graphics g, int x, int y, int width, int height )
	{
		if ( topRight != null )
			topRight.paintIcon( c, g, x + width - topRightWidth, y );
		if ( topEdge != null )
			ImageUtils.tileIconHorizontally( c, g, topEdge, x + topLeftWidth, y, width - ( topLeftWidth + topRightWidth ) );
		if ( topLeft != null )
			topLeft.paintIcon( c, g, x, y );
		if ( bottomLeft != null )
			bottomLeft.paintIcon( c, g, x, y + height - bottomLeftHeight );
		if ( bottomEdge != null )
			ImageUtils.tileIconHorizontally( c, g, bottomEdge, x + bottomLeftWidth, 
					y + height - bottomEdgeHeight, width - ( bottomLeftWidth + bottomRightWidth ) );
		if ( bottomRight != null )
			bottomRight.paintIcon( c, g, x + width - bottomRightWidth, y + height - bottomRightHeight );
		// Each side edge runs between the heights of the corners above and below it, so if the two
		// sides have corners of different heights, the side edges have different lengths.
		if ( leftEdge != null )
			ImageUtils.tileIconVertically( c, g, leftEdge, x, 
					y + topLeftHeight, height - ( topLeftHeight + bottomLeftHeight ) );
		if ( rightEdge != null )
			ImageUtils.tileIconVertically( c, g, rightEdge, x + width - rightEdgeWidth, 
					y + topRightHeight, height - ( topRightHeight + bottomRightHeight ) );
		// The center spans horizontally between the left and right edge widths and vertically
		// between the top left and bottom left corner heights.
		if ( center != null )
		{
			Rectangle r = new Rectangle( x + leftEdgeWidth, y + topLeftHeight, 
					width - ( leftEdgeWidth + rightEdgeWidth ), 
					height - ( topLeftHeight + bottomLeftHeight ) );
			ImageUtils.tileIcon( c, g, center, r.x, r.y, r.width, r.height );
		}}

	/**
	 * Sizes are cached when an icon is set, so an Icon whose size later changes is painted with
	 * the old size until it is set again.
	 */
	public void setBottomEdge( Icon bottomEdge )
	{
		this.bottomEdge = bottomEdge;
		this.bottomEdgeHeight = ( this.bottomEdge != null ? this.bottomEdge.getIconHeight() : 0 );
	}

	public void setBottomLeft( Icon bottomLeft )
	{
		this.bottomLeft = bottomLeft;
		this.bottomLeftWidth = ( this.bottomLeft != null ? this.bottomLeft.getIconWidth() : 0 );
		this.bottomLeftHeight = ( this.bottomLeft != null ? this.bottomLeft.getIconHeight() : 0 );
	}

	public void setBottomRight( Icon bottomRight ) 
	{
		this.bottomRight = bottomRight;
		this.bottomRightWidth = ( this.bottomRight != null ? this.bottomRight.getIconWidth() : 0 );
		this.bottomRightHeight = ( this.bottomRight != null ? this.bottomRight.getIconHeight() : 0 );
	}

	public void setTopEdge( Icon topEdge )
	{
		this.topEdge = topEdge;
		this.topEdgeHeight = ( this.topEdge != null ? this.topEdge.getIconHeight() : 0 );
	}

	public void setTopLeft( Icon topLeft )
	{
		this.topLeft = topLeft;
		this.topLeftWidth = ( this.topLeft != null ? this.topLeft.getIconWidth() : 0 );
		this.topLeftHeight = ( this.topLeft != null ? this.topLeft.getIconHeight() : 0 );
	}

	public void setTopRight( Icon topRight )
	{
		this.topRight = topRight;
		this.topRightWidth = ( this.topRight != null ? this.topRight.getIconWidth() : 0 );
		this.topRightHeight = ( this.topRight != null ? this.topRight.getIconHeight() : 0 );
	}
	
	public void setLeftEdge( Icon leftEdge )
	{
		this.leftEdge = leftEdge;
		this.leftEdgeWidth = ( this.leftEdge != null ? this.leftEdge.getIconWidth() : 0 );
		this.leftEdgeHeight = ( this.leftEdge != null ? this.leftEdge.getIconHeight() : 0 );
	}

	public void setRightEdge( Icon rightEdge ) 
	{
		this.rightEdge = rightEdge;
		this.rightEdgeWidth = ( this.rightEdge != null ? this.rightEdge.getIconWidth() : 0 );
		this.rightEdgeHeight = ( this.rightEdge != null ? this.rightEdge.getIconHeight() : 0 );
	}

	/**
	 * No size is cached for the center, since its area comes from the edges and corners.
	 */
	public void setCenter( Icon center ) 
	{
		this.center = center;
	}

	public Icon getBottomEdge()
	{
		return bottomEdge;
	}
	
	public Icon getLeftEdge()
	{
		return leftEdge;
	}

	public Icon getRightEdge()
	{
		return rightEdge;
	}
	
	public Icon getTopEdge()
	{
		return topEdge;
	}

	/**
	 * Reads the height from the icon on each call rather than from the cached field.
	 */
	public int getLeftEdgeHeight()
	{
		return leftEdge != null ? leftEdge.getIconHeight() : 0 ;
	}

	/**
	 * Copies the string's characters, XORs each one with a value chosen by its position modulo 5,
	 * and returns the result interned; the input string itself is unchanged.
	 */
	private static String decodeKey( String value )
	{
		char[] data = value.toCharArray();
		for ( int i = 0, l = data.length; i < l; i++ )
		{
			switch ( i % 5 )
			{
			case 0:
				data[i] ^= 83;
				break;
			case 1:
				data[i] ^= 123;
				break;
			case 2:
				data[i] ^= 12;
				break;
			case 3:
				data[i] ^= 42;
				break;
			default:
				data[i] ^= 64;
			}
		}
		return new String( data ).intern();
	}
	
	/**
	 * This array is assigned when the class loads, before any constructor reads it.
	 */
	private static String[] lookupKeys = new String[] {
		decodeKey( "" ),
		decodeKey( "" ),
		decodeKey( "" ),
		decodeKey( "" ),
		decodeKey( "" ),
		decodeKey( "" ),
		decodeKey( "" ),
		decodeKey( "" ),
		decodeKey( "" ) };
}
