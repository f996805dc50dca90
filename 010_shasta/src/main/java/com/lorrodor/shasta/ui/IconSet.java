/*
 * Paints a frame from up to nine icons: four corners, top and bottom strips, left and right
 * strips, and an optional center fill. Each setter stores its icon and caches its size, using 0
 * for null. paint reads those cached sizes to place the corners and to size the tiled strips
 * between them, and skips any null piece. The icons come either from QResourceManager, by
 * appending a fixed suffix per piece to a base name, or straight from the nine-icon constructor.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ImageUtils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;

/**
 *  <code>{@link Icon}</code>'s that compose a named set of
 *  <code>{@link Icon}</code>'s.
 */

public class IconSet
{
    /**
     * background is the top strip, tiled between the two top corners.
     */
    private Icon background;
    private Icon topLeft;
    private Icon topRight;
    private Icon bottom;
    private Icon bottomRight;
    private Icon bottomLeft;
    private Icon left;
    private Icon right;
    private Icon center;

    /**
     * The setters keep these sizes in step with the icons. A missing piece counts as 0 so paint's
     * arithmetic still holds; e.g. with no topRight the top strip runs to the right edge.
     */
    private int backgroundHeight;
    private int topLeftWidth;
    private int topLeftHeight;
    private int topRightWidth;
    private int topRightHeight;
    private int bottomHeight;
    private int bottomLeftWidth;
    private int bottomLeftHeight;
    private int bottomRightWidth;
    private int bottomRightHeight;
    private int leftWidth;
    private int leftHeight;
    private int rightWidth;
    private int rightHeight;

    /**
     * Suffixes added to the base name: 4 top strip, 8 top left, 7 top right, 3 right, 6 center, 1
     * left, 2 bottom, 5 bottom left, 0 bottom right.
     */
    private static final String[] strings;
    
    static
    {
        strings = new String[] {
                                 decodeChars("".toCharArray()),
                                 decodeChars("".toCharArray()),
                                 decodeChars("".toCharArray()),
                                 decodeChars("".toCharArray()),
                                 decodeChars("".toCharArray()),
                                 decodeChars("".toCharArray()),
                                 decodeChars("".toCharArray()),
                                 decodeChars("".toCharArray()),
                                 decodeChars("".toCharArray())
                               };
    }
    
    public IconSet(String name)
    {
        this(name, false);
    }

    /**
     * The center is requested only when hasCenter is true; otherwise it stays null and paint
     * leaves the middle unpainted. Each loaded image goes straight to its setter, which also
     * caches its size.
     */
    public IconSet(String name,
    			   boolean hasCenter)
    {
        setBackground(QResourceManager.getInstance().getImage(name+strings[4]));
        setTopLeft(QResourceManager.getInstance().getImage(name+strings[8]));
        setTopRight(QResourceManager.getInstance().getImage(name+strings[7]));
        setRight(QResourceManager.getInstance().getImage(name+strings[3]));
        if (hasCenter)
        {
            setCenter(QResourceManager.getInstance().getImage(name+strings[6]));
        }
        setLeft(QResourceManager.getInstance().getImage(name+strings[1]));
        setBottom(QResourceManager.getInstance().getImage(name+strings[2]));
        setBottomLeft(QResourceManager.getInstance().getImage(name+strings[5]));
        setBottomRight(QResourceManager.getInstance().getImage(name+strings[0]));
    }

    /**
     * Any argument may be null; that piece is then skipped by paint and counts as zero size.
     */
    public IconSet(Icon topLeft, Icon background, Icon topRight,
                   Icon right, Icon bottomRight, Icon bottom,
                   Icon bottomLeft, Icon left, Icon center)
    {
        setTopLeft(topLeft);
        setBackground(background);
        setTopRight(topRight);
        setRight(right);
        setBottomRight(bottomRight);
        setBottom(bottom);
        setBottomLeft(bottomLeft);
        setLeft(left);
        setCenter(center);
    }
    
    /**
     * Draws into the rectangle x, y, width, height in a fixed order, so later pieces overlap
     * earlier ones where they meet. The corners sit at the rectangle's corners, and the strips
     * fill the space left between them. Example: width 100 with a 10-wide topLeft and a 12-wide
     * topRight tiles the top strip from x+10 across 78 pixels.
     */
    public void paint(Component c,
    				  Graphics g,
                      int x,
                      int y,
                      int width,
                      int height)
    {
    	if (topRight != null)
    	{
    		topRight.paintIcon(c,g,
    						   (x + width) - topRightWidth,
    						   y);
    	}
    	
    	if (background != null)
    	{
	        ImageUtils.tileIconHorizontally(
	                c,
	                g,
	                background,
	                x + topLeftWidth,
	                y,
	                width - (topLeftWidth + topRightWidth)
	                );
        }

    	if (topLeft != null)
        {
            topLeft.paintIcon(c,g,x,y);
        }
    	
    	if (bottomLeft != null)
        {
            bottomLeft.paintIcon(c,g,
            					 x,y + height - bottomLeftHeight);
        }

        if (bottom != null)
        {
	        ImageUtils.tileIconHorizontally(
	                c,
	                g,
	                bottom,
	                x + bottomLeftWidth,
	                y + height - bottomHeight,
	                width - (bottomLeftWidth + bottomRightWidth)
	                );
        }

    	if (bottomRight != null)
        {
            bottomRight.paintIcon(c,g,
            					  x + width - bottomRightWidth,
            					  y + height - bottomRightHeight);
        }
    	
    	// The side strips span the height between the corner heights, not the strip heights, so
    	// the corners fix where the sides start and end.
    	if (left != null)
    	{
	        ImageUtils.tileIconVertically(
	                c,
	                g,
	                left,
	                x,
	                y + topLeftHeight,
	                height - (topLeftHeight + bottomLeftHeight)
	                );
        }

    	if (right != null)
    	{
	        ImageUtils.tileIconVertically(
	                c,
	                g,
	                right,
	                x + width - rightWidth,
	                y + topRightHeight,
	                height - (topRightHeight + bottomRightHeight)
	                );
        }

    	// The area is bounded by the side-strip widths and the top-left and bottom-left heights.
    	// Example: width 100 and height 50, sides 4 wide and corners 8 high give a 92 by 34 area
    	// at x+4, y+8.
    	if (center != null)
    	{
    		Rectangle area = new Rectangle(x + leftWidth,
    									   y + topLeftHeight,
    									   width - (leftWidth + rightWidth),
    									   height - (topLeftHeight + bottomLeftHeight));
	        ImageUtils.tileIcon(
	                c,
	                g,
	                center,
	                area.x,
	                area.y,
	                area.width,
	                area.height
	                );
        }
    }

    /**
     * Storing the icon and its cached size together matters: assigning a field directly would
     * leave paint using stale sizes.
     */
    public void setBottom(Icon bottom)
    {
        this.bottom = bottom;
        this.bottomHeight = this.bottom != null 
    						? this.bottom.getIconHeight()
    						: 0;
    }

    public void setBottomLeft(Icon bottomLeft)
    {
        this.bottomLeft = bottomLeft;
        this.bottomLeftWidth = this.bottomLeft != null 
    						   ? this.bottomLeft.getIconWidth()
    						   : 0;
        this.bottomLeftHeight = this.bottomLeft != null 
    							? this.bottomLeft.getIconHeight()
    							: 0;
    }


    public void setBottomRight(Icon bottomRight)
    {
        this.bottomRight = bottomRight;
        this.bottomRightWidth = this.bottomRight != null 
    							? this.bottomRight.getIconWidth()
    							: 0;
        this.bottomRightHeight = this.bottomRight != null 
    							 ? this.bottomRight.getIconHeight()
    							 : 0;
    }

    public void setBackground(Icon background)
    {
        this.background = background;
        this.backgroundHeight = this.background != null 
    							? this.background.getIconHeight()
    							: 0;
    }

    public void setTopLeft(Icon topLeft)
    {
        this.topLeft = topLeft;
        this.topLeftWidth = this.topLeft != null 
    						? this.topLeft.getIconWidth()
    						: 0;
        this.topLeftHeight = this.topLeft != null 
    						 ? this.topLeft.getIconHeight()
    						 : 0;
    }

    public void setTopRight(Icon topRight)
    {
        this.topRight = topRight;
        this.topRightWidth = this.topRight != null 
    						 ? this.topRight.getIconWidth()
    						 : 0;
        this.topRightHeight = this.topRight != null 
    						  ? this.topRight.getIconHeight()
    						  : 0;
    }

    public void setLeft(Icon left)
    {
        this.left = left;
        this.leftWidth = this.left != null 
    						 ? this.left.getIconWidth()
    						 : 0;
        this.leftHeight = this.left != null 
    						  ? this.left.getIconHeight()
    						  : 0;
    }

    public void setRight(Icon right)
    {
        this.right = right;
        this.rightWidth = this.right != null 
    						 ? this.right.getIconWidth()
    						 : 0;
        this.rightHeight = this.right != null 
    						  ? this.right.getIconHeight()
    						  : 0;
    }

    /**
     * No size is cached for the center because paint takes its area from the edge pieces.
     */
    public void setCenter(Icon center)
    {
        this.center = center;
    }

    public Icon getBottom()
    {
        return bottom;
    }

    public Icon getLeft()
    {
        return left;
    }

    public Icon getRight()
    {
        return right;
    }

    public Icon getBackground()
    {
        return background;
    }
    
    /**
     * Asks the icon for its height on each call instead of reading the cached leftHeight; returns
     * 0 when there is no left icon.
     */
    public int getLeftHeight()
    {
        if (left != null)
        {
            return left.getIconHeight();
        }
        else
        {
            return 0;
        }    	 
    }
    
    /**
     * Same in-place scheme: each char is XOR-ed with a key picked by its position modulo 5, and
     * the result is interned.
     */
    private static String decodeChars(char[] chars)
    {
        for (int i = 0, len = chars.length; i < len; i++)
        {
            int xorKey;
            switch(i % 5)
            {
                case 0:
                    xorKey = 91;
                    break;
                case 1:
                    xorKey = 13;
                    break;
                case 2:
                    xorKey = 34;
                    break;
                case 3:
                    xorKey = 25;
                    break;
                case 4:
                    xorKey = 111;
                    break;
                default:
                    xorKey = 111;
                    break;
            }
            chars[i] = (char)(chars[i] ^ xorKey);
        }
        return new String(chars).intern();
    }
}
