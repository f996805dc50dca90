package com.lorrodor.shasta.ui2;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

public final class PaddedLayout extends CardSwitcher
{
    /**
     * Creates a new PaddedLayout with default gaps.
     */
    public PaddedLayout()
    {
        // nop
    }

    /**
     * Creates a new PaddedLayout.
     *
     * @param hgap Horizontal space around components.
     * @param vgap Vertical space around components.
     */
    public PaddedLayout(int hgap, int vgap)
    {
        super(hgap, vgap);
    }

    /**
     * Computes the preferred size of a container with this layout manager.
     *
     * @param target Container to be measured.
     */
    public Dimension preferredLayoutSize(Container target)
    {
        synchronized (target.getTreeLock())
        {
            Insets insets = target.getInsets();
            Dimension preferred = target.getComponent(getCurrentIndex()).getPreferredSize();
            return new Dimension(insets.left+insets.right+preferred.width+
                getHgap()*2, insets.top+insets.bottom+preferred.height+
                getVgap()*2);
        }
    }

    /**
     * Computes the minimum size of a container with this layout manager.
     *
     * @param target Container to be measured.
     */
    public Dimension minimumLayoutSize(Container target)
    {
        synchronized (target.getTreeLock())
        {
            Insets insets = target.getInsets();
            Dimension minimum = target.getComponent(getCurrentIndex()).getMinimumSize();
            return new Dimension(insets.left+insets.right+minimum.width+
                getHgap()*2, insets.top+insets.bottom+minimum.height+
                getVgap()*2);
        }
    }
}
