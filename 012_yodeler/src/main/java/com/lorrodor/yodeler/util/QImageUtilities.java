package com.lorrodor.yodeler.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.Icon;

public final class QImageUtilities {

    /**
     * Paints the icon along the X-axis, repeating the icons until the width of the area is filled.
     * <p/>
     * This is usefull for custom java component painting.
     * <p/>
     * @param c      a component involved in painting, provides observer for media updates
     * @param g      a graphics context
     * @param icon   an Icon to paint
     * @param x      the X coordinate of the icon's top-left corner
     * @param y      the Y coordinate of the icon's top-left corner
     * @param width  icon repeated until this width is reached (constrains the area of paiting)
     * @see          #paintIconAlongY(Component,Graphics,Icon,int,int,int)
     */
    public static void paintIconAlongX(Component c, Graphics g, Icon icon, int x, int y, int width) {
        // The clip is narrowed for the tiling and restored afterwards so later painting is not
        // affected.
        Shape oldClip = g.getClip();
        g.clipRect(x,y,width,icon.getIconHeight());
        int iconWidth = icon.getIconWidth();
        // The last tile may overrun x+width; the clip set above hides the overflow. An icon width
        // of zero would never advance the loop.
        for(int i=x;i<x+width;i=i+iconWidth) {
            icon.paintIcon(c, g, i, y);
        }
        g.setClip(oldClip);
    }

    /**
     * Paints the icon along the Y-axis, repeating the icons until the height of the area is filled.
     * <p/>
     * This is usefull for custom java component painting.
     * <p/>
     * @param c      a component involved in painting, provides observer for media updates
     * @param g      a graphics context
     * @param icon   an Icon to paint
     * @param x      the X coordinate of the icon's top-left corner
     * @param y      the Y coordinate of the icon's top-left corner
     * @param height icon repeated until this height is reached (constrains the area of paiting)
     * @see          #paintIconAlongX(Component,Graphics,Icon,int,int,int)
     */
    public static void paintIconAlongY(Component c, Graphics g, Icon icon, int x, int y, int height) {
        Shape oldClip = g.getClip();
        g.clipRect(x,y,icon.getIconWidth(),height);
        int iconHeight = icon.getIconHeight();
        for(int i=y;i<y+height;i=i+iconHeight) {
            icon.paintIcon(c, g, x, i);
        }
        g.setClip(oldClip);
    }

    /**
     * Tiles the icon over the whole rectangle; the clip hides partial tiles at the right and
     * bottom edges, and icon sizes must be positive.
     */
    public static void paintIconInRectangle(Component c, Graphics g, Icon icon, int x, int y, int width, int height) {
        Shape oldClip = g.getClip();
        g.clipRect(x,y,width,height);
        int iconWidth = icon.getIconWidth();
        int iconHeight = icon.getIconHeight();
        for(int i=x;i<x+width;i=i+iconWidth) {
            for(int j=y;j<y+height;j=j+iconHeight) {
                icon.paintIcon(c, g, i, j);
            }
        }
        g.setClip(oldClip);
    }

    /**
     * This mehtod paints combination of icons forming skining elements graphic border.
     * <p/>
     * @param c           a component involved in painting, provides observer for media updates
     * @param g           a graphics context
     * @param rect        the final area (rectangle) of the spaintinc
     * @param topLeft     icon to place to top-left corner
     * @param top         icon to repeatedly place along top edge
     * @param topRight    icon to place to top-right corner
     * @param left        icon to repeatedly place along left edge
     * @param center      center icon
     * @param right       icon to repeatedly place along right edge
     * @param bottomLeft  icon to place to bottom-left corner
     * @param bottom      icon to repeatedly place along bottom edge
     * @param bottomRight icon to place to bottom-right corner
     * @see               Icon#paintIcon(Component,Graphics,int,int)
     * @see               #paintIconAlongX(Component,Graphics,Icon,int,int,int)
     * @see               #paintIconAlongY(Component,Graphics,Icon,int,int,int)
     */
    public static void paintIconSkin(
            Component c,
            Graphics g,
            Rectangle rect,
            Icon topLeft,
            Icon top,
            Icon topRight,
            Icon left,
            Icon center,
            Icon right,
            Icon bottomLeft,
            Icon bottom,
            Icon bottomRight
    ) {
        // Corners are painted with their own sizes; edge and center spans subtract corner sizes,
        // so topLeft, topRight, bottomLeft, bottomRight, left and right must be non-null whenever
        // a dependent edge or center is painted, despite the null checks on each piece.
        if (null != topRight) {
            topRight.paintIcon(c,g, rect.x+rect.width-topRight.getIconWidth(), rect.y);
        }
        if (null != top) {
            paintIconAlongX(c, g, top, rect.x+topLeft.getIconWidth(), rect.y,
                rect.width-(topLeft.getIconWidth()+topRight.getIconWidth()));
        }
        if (null != topLeft) {
            topLeft.paintIcon(c,g, rect.x, rect.y);
        }
        if (null != bottomLeft) {
            bottomLeft.paintIcon(c,g, rect.x, rect.y+rect.height-bottomLeft.getIconHeight());
        }
        if (null != bottom) {
            paintIconAlongX(c, g, bottom, rect.x+bottomLeft.getIconWidth(), rect.y+rect.height-bottom.getIconHeight(),
                rect.width-(bottomLeft.getIconWidth()+bottomRight.getIconWidth()));
        }
        if (null != bottomRight) {
            bottomRight.paintIcon(c,g, rect.x+rect.width-bottomRight.getIconWidth(),rect.y+rect.height-bottomRight.getIconHeight());
        }
        if (null != left) {
        paintIconAlongY(c, g, left, rect.x, rect.y+topLeft.getIconHeight(),
            rect.height-(topLeft.getIconHeight()+bottomLeft.getIconHeight()));
        }
        if (null != right) {
            paintIconAlongY(c, g, right, rect.x+rect.width-right.getIconWidth(), rect.y+topRight.getIconHeight(),
                rect.height-(topRight.getIconHeight()+bottomRight.getIconHeight()));
        }
        // Center height uses the left-side corners; with a 100x60 rect, 8x8 corners and 4-wide
        // sides, it is 92x44 at offset (4,8).
        if (null != center) {
            final Rectangle centerRect = new Rectangle(
                rect.x+left.getIconWidth(),
                rect.y+topLeft.getIconHeight(),
                rect.width-(left.getIconWidth()+right.getIconWidth()),
                rect.height-(topLeft.getIconHeight()+bottomLeft.getIconHeight())
            );
            paintIconInRectangle(c, g, center, centerRect.x, centerRect.y, centerRect.width, centerRect.height);
        }
    }

    /**
     * Keeps the aspect ratio and fits inside fitSize: a 400x200 size into 300x300 scales by 0.75
     * to 300x150. Results are truncated to int.
     */
    public static Dimension scaleSize(Dimension size, Dimension fitSize) {
        // calculate scale to fit into dialog
        double scale;
        if ( size.getWidth()/size.getHeight() < fitSize.getWidth()/fitSize.getHeight() ) {
            scale = fitSize.getHeight() / size.getHeight();
        } else {
            scale = fitSize.getWidth() / size.getWidth();
        }
        return new Dimension((int)(size.getWidth()*scale),(int)(size.getHeight()*scale));
    }



}
