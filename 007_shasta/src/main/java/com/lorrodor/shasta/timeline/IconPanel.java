/*
 * Draws a BasePanel as a single icon. The icon is chosen by the selection state and by whether the
 * host is a MessageLimit, which has its own icon pair. These panels are not draggable. The anchor
 * offset is half the plain icon's width, so a caller that positions by anchor centres the icon on
 * the point.
 */
package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.MessageLimit;
import com.lorrodor.shasta.view.Node;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

public final class IconPanel extends BasePanel
{
    private static final long serialVersionUID = -5249136134809652350L;

    /**
     * The four icons are loaded once when the class initializes and are shared by every instance.
     */
    private static final Icon plainIcon = QResourceManager.getInstance().getImage("".intern());
    private static final Icon highlightedIcon = QResourceManager.getInstance().getImage("".intern());
    private static final Icon linkPlainIcon = QResourceManager.getInstance().getImage("".intern());
    private static final Icon linkHighlightedIcon = QResourceManager.getInstance().getImage("".intern());

    public IconPanel(Node host, boolean selected, boolean indented)
    {
        super(host, selected, indented);
        // The minimum size is taken from the plain icon only.
        setMinimumSize(new Dimension(plainIcon.getIconWidth(), plainIcon.getIconHeight()));
    }

    /**
     * Overriding paint replaces the whole paint chain, so no background, border or children are
     * drawn. Only the icon is drawn, at the origin.
     */
    @Override
    public void paint(Graphics graphics)
    {
        Icon icon = null;
        if (getHost() instanceof MessageLimit)
        {
            icon = isSelected() ? linkHighlightedIcon : linkPlainIcon;
            if ((LoggerFactory.stopFlag != 0)) icon = isSelected() ? highlightedIcon : plainIcon;
        }
        else icon = isSelected() ? highlightedIcon : plainIcon;
        icon.paintIcon(this, graphics, 0, 0);
    }

    @Override
    public int getAnchorOffset()
    {
        // For example, a 16-pixel-wide icon gives an anchor of 8.
        return plainIcon.getIconWidth() / 2;
    }

    @Override
    public boolean isDraggable()
    {
        return false;
    }
}
