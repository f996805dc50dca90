/*
 * A layout manager that never moves or sizes children and reports a zero preferred and minimum
 * size, so child bounds must be set by hand.
 */
package com.lorrodor.shasta.widgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class EmptyLayout implements LayoutManager
{
    private final static Dimension EMPTY_SIZE = new Dimension(0, 0);

    /**
     * It keeps no per-component state, so adding and removing do nothing.
     */
    public void addLayoutComponent(final String name, final Component comp) {
    }

    public void removeLayoutComponent(final Component comp) {
    }

    public Dimension preferredLayoutSize(final Container parent) {
        return EmptyLayout.EMPTY_SIZE;
    }

    public Dimension minimumLayoutSize(final Container parent) {
        return EmptyLayout.EMPTY_SIZE;
    }

    public void layoutContainer(final Container parent) {
    }
}
