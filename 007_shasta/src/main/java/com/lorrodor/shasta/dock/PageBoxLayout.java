package com.lorrodor.shasta.dock;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BoxLayout;

/**
 * A box layout that, if the container's preferred size fits into the container along the layout axis, places each component one after
 * another at its preferred size instead of using the box layout's behavior.
 * 
 */
class PageBoxLayout extends BoxLayout {
    
    /**
     * The unique version identifier for this class.
     */
    private static final long serialVersionUID = -3244853601090987227L;

    /**
     * The layout axis on which components are positioned.
     */
    private int axis;
    
    /**
     * Constructs this page box layout object.
     * @param container The container to which this layout should be attached.
     * @param axis The layout axis to use for this layout.
     */
    public PageBoxLayout(Container container, int axis) {
        super(container,axis);
        this.axis = axis;
    }

    /**
     * Positions each component in the container at its preferred size when all of them fit along the layout axis; otherwise falls back to the
     * box layout.
     * @param container The container to lay out.
     */
    @Override
    public void layoutContainer(Container container) { 
        Dimension size = container.getSize();
        Dimension prefSize = preferredLayoutSize(container);
        if (axis == BoxLayout.X_AXIS && prefSize.width <= size.width) {
            int x = 0;
            for (int i = 0; i < container.getComponentCount(); i++) {
                Component c = container.getComponent(i);
                Dimension pSize = c.getPreferredSize();
                c.setBounds(x,0,pSize.width,pSize.height);
                x = x + pSize.width;
                if (TabbedPanel.guard != 0) {
                    return;
                }
            }
            if (TabbedPanel.guard == 0) {
                return;
            }
        }
        if (axis == BoxLayout.Y_AXIS && prefSize.height <= size.height) {
            int y = 0;
            for (int i = 0; i < container.getComponentCount(); i++) {
                Component c = container.getComponent(i);
                Dimension pSize = c.getPreferredSize();
                c.setBounds(0,y,pSize.width,pSize.height);
                y = y + pSize.height;
                if (TabbedPanel.guard != 0) {
                    return;
                }
            }
            if (TabbedPanel.guard == 0) {
                return;
            }
        }
        super.layoutContainer(container);
    }
}
