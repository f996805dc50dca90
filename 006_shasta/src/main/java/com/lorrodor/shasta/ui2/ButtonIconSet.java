/*
 * Paints a nine-piece frame around a rectangle: four corner icons, four edge icons tiled along the
 * sides, and an optional center icon tiled over the interior. Icons come either from the resource
 * manager, named by a shared prefix plus one of nine suffixes, or are passed in directly. Each
 * setter stores an icon and caches its width and height, and paintFrame uses those cached sizes to
 * place corners flush with the rectangle's corners and to fit the edges and center between them.
 * Any piece may be null, and a null piece is skipped and counts as zero size.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ImageUtil2;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;

/**
 * Contains icons and graphics manipulation in order to render a frame set
 * suitable as a border for a button.
 */
public class ButtonIconSet {
    private Icon topEdge;
    private Icon topLeft;
    private Icon topRight;

    private Icon bottomEdge;
    private Icon bottomRight;
    private Icon bottomLeft;

    private Icon leftEdge;
    private Icon rightEdge;

    private Icon center;

    /**
     * Sizes cached by the setters so paintFrame does no icon size lookups; each is 0 while its
     * icon is null, which lets the neighbouring edges start flush at the rectangle's edge.
     */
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
     * Initialize and load icons using a common prefix.
     * 
     * @param prefix
     *            the common prefix of the icon names
     */
    public ButtonIconSet(final String prefix) {
        // Without a center icon, paintFrame draws only the border and leaves the interior
        // untouched.
        this(prefix, false);
    }

    /**
     * Initialize and load icons using a common prefix, optionally also loading
     * a center layer.
     * 
     * @param prefix
     *            the common prefix of the icon names
     * @param includeCenter
     *            whether to load the center icon
     */
    public ButtonIconSet(final String prefix, final boolean includeCenter) {
        // Each name is the prefix joined to a suffix from iconSuffixes; the suffix indices are not
        // in array order, so each setter must keep the index it has now or it will receive the
        // wrong piece.
        setTopEdge(QResourceManager.getInstance().getImage(prefix + iconSuffixes[7]));
        setTopLeft(QResourceManager.getInstance().getImage(prefix + iconSuffixes[0]));
        setTopRight(QResourceManager.getInstance().getImage(prefix + iconSuffixes[3]));
        setRightEdge(QResourceManager.getInstance().getImage(prefix + iconSuffixes[8]));
        // When includeCenter is false, center stays null and paintFrame skips the interior fill.
        if (includeCenter)
            setCenter(QResourceManager.getInstance().getImage(prefix + iconSuffixes[2]));
        setLeftEdge(QResourceManager.getInstance().getImage(prefix + iconSuffixes[4]));
        setBottomEdge(QResourceManager.getInstance().getImage(prefix + iconSuffixes[6]));
        setBottomLeft(QResourceManager.getInstance().getImage(prefix + iconSuffixes[5]));
        setBottomRight(QResourceManager.getInstance().getImage(prefix + iconSuffixes[1]));
    }

    /**
     * Parameters run clockwise from the top-left corner with the center last; every argument goes
     * through its setter, so the cached sizes are set and any may be null.
     */
    public ButtonIconSet(final Icon topLeft, final Icon topEdge, final Icon topRight,
            final Icon rightEdge, final Icon bottomRight, final Icon bottomEdge,
            final Icon bottomLeft, final Icon leftEdge, final Icon center) {
        this.setTopLeft(topLeft);
        this.setTopEdge(topEdge);
        this.setTopRight(topRight);
        this.setRightEdge(rightEdge);
        this.setBottomRight(bottomRight);
        this.setBottomEdge(bottomEdge);
        this.setBottomLeft(bottomLeft);
        this.setLeftEdge(leftEdge);
        this.setCenter(center);
    }

    /**
     * Draws within (x, y, w, h). For example, with w = 100 and 6-pixel-wide top corners, the
     * top-right corner is placed at x + 94 and the top edge is tiled from x + 6 across 100 - 12 =
     * 88 pixels.
     */
    public void paintFrame(final Component c, final Graphics g, final int x, final int y,
            final int w, final int h) {
        if (this.topRight != null) {
            this.topRight.paintIcon(c, g, x + w - this.topRightWidth, y);
        }

        if (this.topEdge != null) {
            ImageUtil2.tileHorizontally(c, g, this.topEdge, x + this.topLeftWidth,
                    y, w - (this.topLeftWidth + this.topRightWidth));
        }

        if (this.topLeft != null) {
            this.topLeft.paintIcon(c, g, x, y);
        }

        if (this.bottomLeft != null) {
            this.bottomLeft.paintIcon(c, g, x, y + h - this.bottomLeftHeight);
        }

        // The bottom edge sits at y + h minus its own height and spans the width left between the
        // two bottom corners' widths.
        if (this.bottomEdge != null) {
            ImageUtil2.tileHorizontally(c, g, this.bottomEdge, x
                    + this.bottomLeftWidth, y + h - this.bottomEdgeHeight, w
                    - (this.bottomLeftWidth + this.bottomRightWidth));

        }

        if (this.bottomRight != null) {
            this.bottomRight.paintIcon(c, g, x + w - this.bottomRightWidth, y + h
                    - this.bottomRightHeight);
        }

        // Left and right edges fill the height between their top and bottom corners; for example,
        // h = 40 with 6-pixel-high corners gives 28 pixels of tiling starting at y + 6.
        if (this.leftEdge != null) {
            ImageUtil2.tileVertically(c, g, this.leftEdge, x, y
                    + this.topLeftHeight, h - (this.topLeftHeight + this.bottomLeftHeight));
        }

        if (this.rightEdge != null) {
            ImageUtil2.tileVertically(c, g, this.rightEdge, x + w - this.rightEdgeWidth,
                    y + this.topRightHeight, h - (this.topRightHeight + this.bottomRightHeight));
        }

        // Center is painted last, inset by the left and right edge widths horizontally and by the
        // top-left and bottom-left corner heights vertically.
        if (this.center != null) {
            final Rectangle centerBounds = new Rectangle(x + this.leftEdgeWidth,
                    y + this.topLeftHeight, w - (this.leftEdgeWidth + this.rightEdgeWidth),
                    h - (this.topLeftHeight + this.bottomLeftHeight));

            ImageUtil2.tileIcon(c, g, this.center, centerBounds.x, centerBounds.y,
                    centerBounds.width, centerBounds.height);
        }
    }

    /**
     * Passing null clears the piece and zeroes its cached size, so paintFrame skips it and lets
     * adjacent edges extend into its space.
     */
    public void setBottomEdge(final Icon bottomEdge) {
        this.bottomEdge = bottomEdge;
        this.bottomEdgeHeight = (this.bottomEdge != null) ? this.bottomEdge.getIconHeight() : 0;
    }

    public void setBottomLeft(final Icon bottomLeft) {
        this.bottomLeft = bottomLeft;
        this.bottomLeftWidth = (this.bottomLeft != null) ? this.bottomLeft.getIconWidth() : 0;
        this.bottomLeftHeight = (this.bottomLeft != null) ? this.bottomLeft.getIconHeight() : 0;
    }

    /**
     * @param bottomRight
     *            The bottomRight to set.
     */
    public void setBottomRight(final Icon bottomRight) {
        this.bottomRight = bottomRight;
        this.bottomRightWidth = (this.bottomRight != null) ? this.bottomRight.getIconWidth() : 0;
        this.bottomRightHeight = (this.bottomRight != null) ? this.bottomRight.getIconHeight() : 0;
    }

    public void setTopEdge(final Icon topEdge) {
        this.topEdge = topEdge;
        this.topEdgeHeight = (this.topEdge != null) ? this.topEdge.getIconHeight() : 0;
    }

    public void setTopLeft(final Icon topLeft) {
        this.topLeft = topLeft;
        this.topLeftWidth = (this.topLeft != null) ? this.topLeft.getIconWidth() : 0;
        this.topLeftHeight = (this.topLeft != null) ? this.topLeft.getIconHeight() : 0;
    }

    /**
     * @param topRight
     *            The topRight to set.
     */
    public void setTopRight(final Icon topRight) {
        this.topRight = topRight;
        this.topRightWidth = (this.topRight != null) ? this.topRight.getIconWidth() : 0;
        this.topRightHeight = (this.topRight != null) ? this.topRight.getIconHeight() : 0;
    }

    /**
     * @param leftEdge
     *            The leftEdge to set.
     */
    public void setLeftEdge(final Icon leftEdge) {
        this.leftEdge = leftEdge;
        this.leftEdgeWidth = (this.leftEdge != null) ? this.leftEdge.getIconWidth() : 0;
        this.leftEdgeHeight = (this.leftEdge != null) ? this.leftEdge.getIconHeight() : 0;
    }

    /**
     * @param rightEdge
     *            The rightEdge to set.
     */
    public void setRightEdge(final Icon rightEdge) {
        this.rightEdge = rightEdge;
        this.rightEdgeWidth = (this.rightEdge != null) ? this.rightEdge.getIconWidth() : 0;
        this.rightEdgeHeight = (this.rightEdge != null) ? this.rightEdge.getIconHeight() : 0;
    }

    /**
     * @param center
     *            The center to set.
     */
    public void setCenter(final Icon center) {
        // No size is cached for the center, because paintFrame derives the center's bounds from
        // the edge and corner sizes instead.
        this.center = center;
    }

    /**
     * @return Returns the bottomEdge.
     */
    public Icon getBottomEdge() {
        return this.bottomEdge;
    }

    /**
     * @return Returns the leftEdge.
     */
    public Icon getLeftEdge() {
        return this.leftEdge;
    }

    /**
     * @return Returns the rightEdge.
     */
    public Icon getRightEdge() {
        return this.rightEdge;
    }

    /**
     * @return Returns the topEdge.
     */
    public Icon getTopEdge() {
        return this.topEdge;
    }

    /**
     * @return the height of the left edge
     */
    public int getLeftEdgeHeight() {
        // Reads the height from the icon on each call rather than from the cached leftEdgeHeight
        // field; returns 0 when no left edge is set.
        return (this.leftEdge != null) ? this.leftEdge.getIconHeight() : 0;
    }

    /**
     * Nine name suffixes, read by index only in the prefix constructor.
     */
    private static final String[] iconSuffixes;

    static {
        final String[] suffixes = new String[9];
        suffixes[0] = decode("");
        suffixes[1] = decode("");
        suffixes[2] = decode("");
        suffixes[3] = decode("");
        suffixes[4] = decode("");
        suffixes[5] = decode("");
        suffixes[6] = decode("");
        suffixes[7] = decode("");
        suffixes[8] = decode("");
        iconSuffixes = suffixes;
    }

    // Decodes an obfuscated icon name suffix.
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Each character is XORed with a key chosen by its position modulo 5, so the key
            // sequence repeats every five characters; the result is interned.
            chars[i] ^= i % 5 == 0 ? 111 : i % 5 == 1 ? 95 : i % 5 == 2 ? 100 : i % 5 == 3 ? 83 : 9;
        }
        return new String(chars).intern();
    }
}
