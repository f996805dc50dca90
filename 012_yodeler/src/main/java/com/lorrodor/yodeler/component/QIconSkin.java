/*
 * Draws a rectangular frame from up to nine icons: four corners at their own size, four edges
 * filling the gaps between corners, and an optional center for the inside. Icons come either from
 * the resource manager, looked up under a root path plus a fixed suffix per part, or straight from
 * the caller. Each setter caches its icon's width and height, using 0 for null. paint places the
 * parts from those cached sizes, so any part may be left out and its neighbours start at the edge
 * instead. paint takes the target component and bounds on each call and changes no fields, so one
 * skin can serve many buttons.
 */
package com.lorrodor.yodeler.component;

import com.lorrodor.yodeler.resource.QResourceManager;
import com.lorrodor.yodeler.util.QImageUtilities;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;

/**
 * A skin made of corner, edge and center icons painted around a rectangle.
 */
public final class QIconSkin
{
    public QIconSkin(String rootName)
    {
        this(rootName, false);
    }

    public QIconSkin(String rootName, boolean hasCenter)
    {
        super();
        setTopIcon(QResourceManager.getInstance().getImage(rootName + "/top"));
        setTopLeftIcon(QResourceManager.getInstance().getImage(rootName + "/top_left"));
        setTopRightIcon(QResourceManager.getInstance().getImage(rootName + "/top_right"));
        setRightIcon(QResourceManager.getInstance().getImage(rootName + "/right"));
        // Without hasCenter the center icon stays null and paint leaves the inside untouched.
        if (hasCenter)
        {
            setCenterIcon(QResourceManager.getInstance().getImage(rootName + "/center"));
        }
        setLeftIcon(QResourceManager.getInstance().getImage(rootName + "/left"));
        setBottomIcon(QResourceManager.getInstance().getImage(rootName + "/bottom"));
        setBottomLeftIcon(QResourceManager.getInstance().getImage(rootName + "/bottom_left"));
        setBottomRightIcon(QResourceManager.getInstance().getImage(rootName + "/bottom_right"));
    }

    /**
     * Any argument may be null; that part is then skipped when painting and counts as size 0.
     */
    public QIconSkin(Icon topLeft, Icon top, Icon topRight, Icon right, Icon bottomRight, Icon bottom,
            Icon bottomLeft, Icon left, Icon center)
    {
        super();

        setTopLeftIcon(topLeft);
        setTopIcon(top);
        setTopRightIcon(topRight);
        setRightIcon(right);
        setBottomRightIcon(bottomRight);
        setBottomIcon(bottom);
        setBottomLeftIcon(bottomLeft);
        setLeftIcon(left);
        setCenterIcon(center);
    }

    public void paint(Component c, Graphics g, int x, int y, int width, int height)
    {
        // Corners are placed at the outer edges by their own size; e.g. x=0, width=100 and a
        // 6-wide top-right corner paints it at x=94.
        if (topRight_ != null)
            topRight_.paintIcon(c, g, (x + width) - topRightWidth_, y);
        if (top_ != null)
            QImageUtilities.paintIconAlongX(c, g, top_, x + topLeftWidth_, y, width
                    - (topLeftWidth_ + topRightWidth_));
        if (topLeft_ != null)
            topLeft_.paintIcon(c, g, x, y);
        if (bottomLeft_ != null)
            bottomLeft_.paintIcon(c, g, x, (y + height) - bottomLeftHeight_);
        if (bottom_ != null)
            QImageUtilities.paintIconAlongX(c, g, bottom_, x + bottomLeftWidth_,
                    (y + height) - bottomHeight_, width - (bottomLeftWidth_ + bottomRightWidth_));
        if (bottomRight_ != null)
            bottomRight_.paintIcon(c, g, (x + width) - bottomRightWidth_, (y + height)
                    - bottomRightHeight_);
        if (left_ != null)
            QImageUtilities.paintIconAlongY(c, g, left_, x, y + topLeftHeight_, height
                    - (topLeftHeight_ + bottomLeftHeight_));
        if (right_ != null)
            QImageUtilities.paintIconAlongY(c, g, right_, (x + width) - rightWidth_, y + topRightHeight_,
                    height - (topRightHeight_ + bottomRightHeight_));
        if (center_ != null)
        {
            // Inner area uses the side widths across but the left corners' heights down; e.g.
            // 3-wide sides and 4-high left corners in a 50 by 20 skin at 0,0 give (3, 4, 44, 12).
            Rectangle rect = new Rectangle(x + leftWidth_, y + topLeftHeight_, width
                    - (leftWidth_ + rightWidth_), height - (topLeftHeight_ + bottomLeftHeight_));
            QImageUtilities.paintIconInRectangle(c, g, center_, rect.x, rect.y, rect.width, rect.height);
        }
    }

    public void setBottomIcon(Icon bottom)
    {
        // Each setter caches the sizes paint uses, so a swapped icon takes effect on the next
        // paint.
        bottom_ = bottom;
        bottomHeight_ = bottom_ != null ? bottom_.getIconHeight() : 0;
    }

    public void setBottomLeftIcon(Icon bottomLeft)
    {
        bottomLeft_ = bottomLeft;
        bottomLeftWidth_ = bottomLeft_ != null ? bottomLeft_.getIconWidth() : 0;
        bottomLeftHeight_ = bottomLeft_ != null ? bottomLeft_.getIconHeight() : 0;
    }

    public void setBottomRightIcon(Icon bottomRight)
    {
        bottomRight_ = bottomRight;
        bottomRightWidth_ = bottomRight_ != null ? bottomRight_.getIconWidth() : 0;
        bottomRightHeight_ = bottomRight_ != null ? bottomRight_.getIconHeight() : 0;
    }

    public void setTopIcon(Icon top)
    {
        top_ = top;
        topHeight_ = top_ != null ? top_.getIconHeight() : 0;
    }

    public void setTopLeftIcon(Icon topLeft)
    {
        topLeft_ = topLeft;
        topLeftWidth_ = topLeft_ != null ? topLeft_.getIconWidth() : 0;
        topLeftHeight_ = topLeft_ != null ? topLeft_.getIconHeight() : 0;
    }

    public void setTopRightIcon(Icon topRight)
    {
        topRight_ = topRight;
        topRightWidth_ = topRight_ != null ? topRight_.getIconWidth() : 0;
        topRightHeight_ = topRight_ != null ? topRight_.getIconHeight() : 0;
    }

    public void setLeftIcon(Icon left)
    {
        left_ = left;
        leftWidth_ = left_ != null ? left_.getIconWidth() : 0;
        leftHeight_ = left_ != null ? left_.getIconHeight() : 0;
    }

    public void setRightIcon(Icon right)
    {
        right_ = right;
        rightWidth_ = right_ != null ? right_.getIconWidth() : 0;
        rightHeight_ = right_ != null ? right_.getIconHeight() : 0;
    }

    public void setCenterIcon(Icon center)
    {
        center_ = center;
    }

    public Icon getBottom()
    {
        return bottom_;
    }

    public Icon getLeft()
    {
        return left_;
    }

    public Icon getRight()
    {
        return right_;
    }

    public Icon getTop()
    {
        return top_;
    }

    public int getPreferredHeight()
    {
        // Height of the left edge icon, or 0 when there is none.
        if (left_ != null)
        {
            return left_.getIconHeight();
        }
        return 0;
    }

    private Icon top_;
    private Icon topLeft_;
    private Icon topRight_;
    private Icon bottom_;
    private Icon bottomRight_;
    private Icon bottomLeft_;
    private Icon left_;
    private Icon right_;
    private Icon center_;
    private int topHeight_;
    private int topLeftWidth_;
    private int topLeftHeight_;
    private int topRightWidth_;
    private int topRightHeight_;
    private int bottomHeight_;
    private int bottomLeftWidth_;
    private int bottomLeftHeight_;
    private int bottomRightWidth_;
    private int bottomRightHeight_;
    private int leftWidth_;
    private int leftHeight_;
    private int rightWidth_;
    private int rightHeight_;
}
