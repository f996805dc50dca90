/*
 * Paints a frame from up to nine icons: four corners drawn at their own size, four edges tiled
 * between the corners through ImageUtil2, and an optional center tiled over the interior. Each
 * setter stores its icon and caches its width and height, using 0 for null. paint reads only those
 * cached sizes, so a missing piece both skips its drawing and takes no space from its neighbours.
 * The prefix constructor builds each resource name from a caller prefix and a suffix taken from
 * labels, which the static initializer fills in.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ImageUtil2;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;

public class IconBorder {

    public IconBorder(String imagePrefix) {

        // Leaves the center unset, so paint draws only the frame.
        this(imagePrefix, false);
    }

    public IconBorder(String imagePrefix, boolean includeCenter) {

        // Suffix indexes per piece: 7 top edge, 8 top left, 6 top right, 5 right edge, 1 center, 3
        // left edge, 2 bottom edge, 0 bottom left, 4 bottom right.
        setTopEdge(QResourceManager.getInstance().getImage(imagePrefix + labels[7]));
        setTopLeft(QResourceManager.getInstance().getImage(imagePrefix + labels[8]));
        setTopRight(QResourceManager.getInstance().getImage(imagePrefix + labels[6]));
        setRightEdge(QResourceManager.getInstance().getImage(imagePrefix + labels[5]));
        if (includeCenter) {
            setCenter(QResourceManager.getInstance().getImage(imagePrefix + labels[1]));
        }
        setLeftEdge(QResourceManager.getInstance().getImage(imagePrefix + labels[3]));
        setBottomEdge(QResourceManager.getInstance().getImage(imagePrefix + labels[2]));
        setBottomLeft(QResourceManager.getInstance().getImage(imagePrefix + labels[0]));
        setBottomRight(QResourceManager.getInstance().getImage(imagePrefix + labels[4]));

    }

    public IconBorder(Icon topLeft, Icon topEdge, Icon topRight,
            Icon rightEdge, Icon bottomRight, Icon bottomEdge,
            Icon bottomLeft, Icon leftEdge, Icon center) {

        // Any argument may be null; its setter then records zero sizes and paint skips that piece.
        setTopLeft(topLeft);
        setTopEdge(topEdge);
        setTopRight(topRight);
        setRightEdge(rightEdge);
        setBottomRight(bottomRight);
        setBottomEdge(bottomEdge);
        setBottomLeft(bottomLeft);
        setLeftEdge(leftEdge);
        setCenter(center);
    }

    /**
     * Pieces are painted in a fixed order: top row, bottom row, left and right edges, then the
     * center, so a later piece covers an earlier one wherever they overlap. Take 10 by 10 corners
     * and 8-pixel-wide side edges on a 200 by 100 area at 0,0: the top edge is tiled from x = 10
     * across 180 pixels, and the left edge from y = 10 down 80 pixels.
     */
    public void paint(Component component, Graphics g,
            int x, int y, int width, int height) {
        if (topRight != null) {
            topRight.paintIcon(component, g,
                    x + width - topRightWidth, y);
        }
        if (topEdge != null) {
            ImageUtil2.tileHorizontally(component, g, topEdge,
                    x + topLeftWidth, y,
                    width - (topLeftWidth + topRightWidth));
        }
        if (topLeft != null) {
            topLeft.paintIcon(component, g, x, y);
        }
        if (bottomLeft != null) {
            bottomLeft.paintIcon(component, g,
                    x, y + height - bottomLeftHeight);
        }
        if (bottomEdge != null) {
            ImageUtil2.tileHorizontally(component, g, bottomEdge,
                    x + bottomLeftWidth, y + height - bottomEdgeHeight,
                    width - (bottomLeftWidth + bottomRightWidth));
        }
        if (bottomRight != null) {
            bottomRight.paintIcon(component, g,
                    x + width - bottomRightWidth,
                    y + height - bottomRightHeight);
        }
        if (leftEdge != null) {
            ImageUtil2.tileVertically(component, g, leftEdge,
                    x, y + topLeftHeight,
                    height - (topLeftHeight + bottomLeftHeight));
        }
        if (rightEdge != null) {
            ImageUtil2.tileVertically(component, g, rightEdge,
                    x + width - rightEdgeWidth, y + topRightHeight,
                    height - (topRightHeight + bottomRightHeight));
        }

        if (center != null) {
            // The interior runs between the side edges' widths and between the top-left and
            // bottom-left heights; in the example above it is 184 by 80 at 8,10.
            Rectangle interiorRect = new Rectangle(
                    x + leftEdgeWidth, y + topLeftHeight,
                    width - (leftEdgeWidth + rightEdgeWidth),
                    height - (topLeftHeight + bottomLeftHeight));

            ImageUtil2.tileIcon(component, g, center,
                    interiorRect.x, interiorRect.y,
                    interiorRect.width, interiorRect.height);
        }
    }

    public void setBottomEdge(Icon bottomEdge) {
        this.bottomEdge = bottomEdge;
        // Only the height is kept for the bottom edge, since paint uses it to place the strip
        // against the bottom.
        bottomEdgeHeight = (
                this.bottomEdge != null) ?
            this.bottomEdge.getIconHeight() : 0;
    }

    public void setBottomLeft(Icon bottomLeft) {
        this.bottomLeft = bottomLeft;
        bottomLeftWidth = (bottomLeft != null) ?
            bottomLeft.getIconWidth() : 0;
        bottomLeftHeight = (bottomLeft != null) ?
            bottomLeft.getIconHeight() : 0;
    }

    public void setBottomRight(Icon bottomRight) {
        this.bottomRight = bottomRight;
        bottomRightWidth = (bottomRight != null) ?
            bottomRight.getIconWidth() : 0;
        bottomRightHeight = (bottomRight != null) ?
            bottomRight.getIconHeight() : 0;
    }

    public void setTopEdge(Icon topEdge) {
        this.topEdge = topEdge;
        topEdgeHeight = (topEdge != null) ? topEdge.getIconHeight() : 0;
    }

    public void setTopLeft(Icon topLeft) {
        this.topLeft = topLeft;
        topLeftWidth = (topLeft != null) ? topLeft.getIconWidth() : 0;
        topLeftHeight = (topLeft != null) ? topLeft.getIconHeight() : 0;
    }

    public void setTopRight(Icon topRight) {
        this.topRight = topRight;
        topRightWidth = (topRight != null) ? topRight.getIconWidth() : 0;
        topRightHeight = (topRight != null) ? topRight.getIconHeight() : 0;
    }

    public void setLeftEdge(Icon leftEdge) {
        this.leftEdge = leftEdge;
        leftEdgeWidth = (leftEdge != null) ? leftEdge.getIconWidth() : 0;
        leftEdgeHeight = (leftEdge != null) ? leftEdge.getIconHeight() : 0;
    }

    public void setRightEdge(Icon rightEdge) {
        this.rightEdge = rightEdge;
        rightEdgeWidth = (rightEdge != null) ? rightEdge.getIconWidth() : 0;
        rightEdgeHeight = (rightEdge != null) ? rightEdge.getIconHeight() : 0;
    }

    public void setCenter(Icon center) {
        this.center = center;
    }

    public Icon getBottomEdge() {
        return bottomEdge;
    }

    public Icon getLeftEdge() {
        return leftEdge;
    }

    public Icon getRightEdge() {
        return rightEdge;
    }

    public Icon getTopEdge() {
        return topEdge;
    }

    /**
     * Queries the icon on each call rather than the cached field, and returns 0 when no left edge
     * is set.
     */
    public int getLeftEdgeHeight() {
        return (leftEdge != null) ? leftEdge.getIconHeight() : 0;
    }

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
     * The cached sizes below are written only by the setters and are 0 whenever the matching icon
     * is null.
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

    private static final String[] labels;

    static {

        String[] iconNames = new String[]{
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
        };

        for (int index = 0; index < iconNames.length; index++) {
            // Entries are rewritten in place and the array becomes labels, which the prefix
            // constructor indexes from 0 to 8.
            iconNames[index] = decodeString(iconNames[index].toCharArray());
        }

        labels = iconNames;
    }

    // XOR-decodes an obfuscated image name suffix
    private static String decodeString(char[] string) {

        // XORs the given array in place, each char with one of five keys picked by its index
        // modulo 5, then returns the interned String.
        char[] label = string;
        for (int i = 0, n = label.length; i < n; i++) {
            int seed;
            switch (i % 5) {

                case 0:
                    seed = 125;
                    break;

                case 1:
                    seed = 61;
                    break;

                case 2:
                    seed = 91;
                    break;

                case 3:
                    seed = 67;
                    break;

                default:
                    seed = 17;
                    break;

            }
            label[i] ^= seed;
        }

        return new String(label).intern();
    }
}
