package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ImageUtils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;

/** A set of icons based on loaded images which are arranged to form a
 * rectangular shape which can display resizeable images.  Some (but not
 * all) of the images can also be made to be tiled to fill the destination
 * area.
 *
 */
public class NineSliceIcons {
    
    private Icon topCenter;
    private Icon topLeft;
    private Icon topRight;
    private Icon bottomCenter;
    private Icon bottomRight;
    private Icon bottomLeft;
    private Icon middleLeft;
    private Icon middleRight;
    private Icon center;
    
    private int topCenterHeight;
    private int topLeftWidth;
    private int topLeftHeight;
    private int topRightWidth;
    private int topRightHeight;
    private int bottomCenterHeight;
    private int bottomLeftWidth;
    private int bottomLeftHeight;
    private int bottomRightWidth;
    private int bottomRightHeight;
    private int middleLeftWidth;
    private int middleLeftHeight;
    private int middleRightWidth;
    private int middleRightHeight;
 

    /** Creates an instance from the images named by the given base label.
     */
    public NineSliceIcons( String baseLabel ) {
        this( baseLabel, false );
    }
    
    /** Creates an instance from the images named by the given base label;
     * the center area can be optionally drawn.
     */
    public NineSliceIcons( String baseLabel, boolean drawCenter ) {
        super();
        setTopCenter( QResourceManager.getInstance().getImage( baseLabel + labels[3] ) );
        setTopLeft(  QResourceManager.getInstance().getImage( baseLabel + labels[2] ) );
        setTopRight( QResourceManager.getInstance().getImage( baseLabel + labels[0] ) );
        setMiddleRight(  QResourceManager.getInstance().getImage( baseLabel + labels[5] ) );
        if ( drawCenter ) setCenter( QResourceManager.getInstance().getImage( baseLabel + labels[4] ) );
        setMiddleLeft( QResourceManager.getInstance().getImage( baseLabel + labels[8] ) );
        setBottomCenter( QResourceManager.getInstance().getImage( baseLabel + labels[1] ) );
        setBottomLeft( QResourceManager.getInstance().getImage( baseLabel + labels[7] ) );
        setBottomRight( QResourceManager.getInstance().getImage( baseLabel + labels[6] ) );
    }
    
    public NineSliceIcons(
        Icon TopLeft,
        Icon TopCenter,
        Icon TopRight,
        Icon MiddleRight,
        Icon BottomRight,
        Icon BottomCenter,
        Icon BottomLeft,
        Icon MiddleLeft,
        Icon CenterIcon ) {
        super();

        setTopLeft( TopLeft );
        setTopCenter( TopCenter );
        setTopRight( TopRight );
        setMiddleRight( MiddleRight );
        setBottomRight( BottomRight );
        setBottomCenter( BottomCenter );
        setBottomLeft( BottomLeft );
        setMiddleLeft( MiddleLeft );
        setCenter( CenterIcon );
    }

    /** Paints the grouping of images arranged using an instances methods.
     */
    public void paint( Component component, Graphics gc, int x, int y, int width, int height ) {
        // Operate north to south.  In the top row draw the right edge
        // first, then fill the top center area, then the top left area.

        // top row
        if ( topRight != null ) topRight.paintIcon( component, gc, x + width - topRightWidth, y );
        if ( topCenter != null ) ImageUtils.tileIconHorizontally( component, gc, topCenter,
        x + topLeftWidth, y, width - (topLeftWidth + topRightWidth) );
        if ( topLeft != null ) topLeft.paintIcon( component, gc, x, y );

        // bottom row
        if ( bottomLeft != null ) bottomLeft.paintIcon( component, gc, x, y + height - bottomLeftHeight );
        if ( bottomCenter != null ) ImageUtils.tileIconHorizontally( component, gc, bottomCenter,
        x + bottomLeftWidth, y + height - bottomCenterHeight, width - ( bottomLeftWidth + bottomRightWidth ) );
        if ( bottomRight != null ) bottomRight.paintIcon( component, gc, x + width - bottomRightWidth,
        y + height - bottomRightHeight );

        // sides
        if ( middleLeft  != null )
            ImageUtils.tileIconVertically( component, gc,
                middleLeft, x, y + topLeftHeight, height - ( topLeftHeight + bottomLeftHeight ) );
        if ( middleRight  != null )
            ImageUtils.tileIconVertically( component, gc,
                middleRight, x + width - middleRightWidth, y + topRightHeight,
                height - ( topRightHeight + bottomRightHeight ) );

        // center
        if ( center  != null ) {
            Rectangle target = new Rectangle(
                x + middleLeftWidth,
                y + topLeftHeight,
                width - ( middleLeftWidth + middleRightWidth ),
                height - ( topLeftHeight + bottomLeftHeight ) );
            ImageUtils.tileIcon( component, gc, center, target.x, target.y, target.width, target.height );
        }
    }
    
    public void setBottomCenter( Icon bottomCenter ) {
        this.bottomCenter = bottomCenter;
        bottomCenterHeight = ( this.bottomCenter != null ) ? this.bottomCenter.getIconHeight() : 0;
    }
    
    public void setBottomLeft( Icon bottomLeft ) {
        this.bottomLeft = bottomLeft;
        bottomLeftWidth = ( this.bottomLeft != null ) ? this.bottomLeft.getIconWidth() : 0;
        bottomLeftHeight = ( this.bottomLeft != null ) ? this.bottomLeft.getIconHeight() : 0;
    }
    
    public void setBottomRight( Icon bottomRight ) {
        this.bottomRight = bottomRight;
        bottomRightWidth = ( this.bottomRight != null ) ? this.bottomRight.getIconWidth() : 0;
        bottomRightHeight = ( this.bottomRight != null ) ? this.bottomRight.getIconHeight() : 0;
    }
    
    public void setTopCenter( Icon topCenter ) {
        this.topCenter = topCenter;
        topCenterHeight = ( this.topCenter != null ) ? this.topCenter.getIconHeight() : 0;
    }
    
    public void setTopLeft( Icon topLeft ) {
        this.topLeft = topLeft;
        topLeftWidth = ( this.topLeft != null ) ? this.topLeft.getIconWidth() : 0;
        topLeftHeight = ( this.topLeft != null ) ? this.topLeft.getIconHeight() : 0;
    }
    
    public void setTopRight( Icon topRight ) {
        this.topRight = topRight;
        topRightWidth = ( this.topRight != null ) ? this.topRight.getIconWidth() : 0;
        topRightHeight = ( this.topRight != null ) ? this.topRight.getIconHeight() : 0;
    }
    
    public void setMiddleLeft( Icon middleLeft ) {
        this.middleLeft = middleLeft;
        middleLeftWidth = ( this.middleLeft != null ) ? this.middleLeft.getIconWidth() : 0;
        middleLeftHeight = ( this.middleLeft != null ) ? this.middleLeft.getIconHeight() : 0;
    }
    
    public void setMiddleRight( Icon middleRight ) {
        this.middleRight = middleRight;
        middleRightWidth = ( this.middleRight != null ) ? this.middleRight.getIconWidth() : 0;
        middleRightHeight = ( this.middleRight != null ) ? this.middleRight.getIconHeight() : 0;
    }
    
    public void setCenter( Icon center ) {
        this.center = center;
    }
    
    public Icon getBottomCenter() { return bottomCenter; }
    
    public Icon getMiddleLeft() { return middleLeft; }
    
     public Icon getMiddleRight() { return middleRight; }
 
   public Icon getTopCenter() { return topCenter; }
    
    public int getMiddleLeftHeight() { return ( middleLeft != null ) ? middleLeft.getIconHeight() : 0; }
    
    private static final String[] labels = buildLabels();

    private static String[] buildLabels() {
        String[] result = new String[9];

        result[0] = fromXorChars(toXorChars(""));
        result[1] = fromXorChars(toXorChars(""));
        result[2] = fromXorChars(toXorChars(""));
        result[3] = fromXorChars(toXorChars(""));
        result[4] = fromXorChars(toXorChars(""));
        result[5] = fromXorChars(toXorChars(""));
        result[6] = fromXorChars(toXorChars(""));
        result[7] = fromXorChars(toXorChars(""));
        result[8] = fromXorChars(toXorChars(""));

        return result;
    }

    private static char[] toXorChars(String string) {
        return string.toCharArray();
    }

    private static String fromXorChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= "'[t\u0004=".charAt(i % 5);
        }

        return new String(chars).intern();
    }
}
