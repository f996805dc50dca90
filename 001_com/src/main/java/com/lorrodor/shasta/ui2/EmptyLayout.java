package com.lorrodor.shasta.ui2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public final class EmptyLayout implements LayoutManager
{
    private static final Dimension ZERO_SIZE = new Dimension(0, 0);

    /**
     * Adds the specified component to the layout, using the specified
     * name. In this case it is ignored.
     *
     * @param name Not used.
     * @param comp Not used.
     */
    public void addLayoutComponent(String name, Component comp)
    {
        // nop
    }

    /**
     * Lays out the container argument using this layout. In this case nothing
     * is done.
     *
     * @param parent Not used.
     */
    public void layoutContainer(Container parent)
    {
        // nop
    }

    /**
     * Computes the minimum size of a container with this layout manager.
     *
     * @param parent Not used.
     */
    public Dimension minimumLayoutSize(Container parent)
    {
        return ZERO_SIZE;
    }

    /**
     * Computes the preferred size of a container with this layout manager.
     *
     * @param parent Not used.
     */
    public Dimension preferredLayoutSize(Container parent)
    {
        return ZERO_SIZE;
    }

    /**
     * Removes a component from this layout manager's set of controlled
     * components. In this case it is ignored.
     */
    public void removeLayoutComponent(Component comp)
    {
        // nop
    }
}
