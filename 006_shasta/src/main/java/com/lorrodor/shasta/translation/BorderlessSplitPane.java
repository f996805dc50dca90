package com.lorrodor.shasta.translation;

import java.awt.Component;

import javax.swing.JSplitPane;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * This class represents a borderless split pane. It will have the divider size
 * of 4.
 */
class BorderlessSplitPane extends JSplitPane {

    /**
     * Default constructor.
     */
    public BorderlessSplitPane() {
        super();
    }

    /**
     * Constructor with specific orientation.
     *
     * @param orientation
     *            The desired orientation of this split pane.
     */
    public BorderlessSplitPane(int orientation) {
        super(orientation);
    }

    /**
     * Constructor with specific orientation and redraw setting.
     *
     * @param orientation
     *            The desired orientation of this split pane.
     * @param continuousLayout
     *            <code>true</code> if the divider should redraw continuously,
     *            otherwise <code>false</code>.
     */
    public BorderlessSplitPane(int orientation, boolean continuousLayout) {
        super(orientation, continuousLayout);
    }

    /**
     * Constructor with specific orientation, components and redraw setting.
     *
     * @param orientation
     *            The initial orientation of this split pane.
     * @param continuousLayout
     *            <code>true</code> if the divider should redraw continuously,
     *            otherwise <code>false</code>.
     * @param left
     *            The left initial component.
     * @param right
     *            The right initial component.
     */
    public BorderlessSplitPane(int orientation, boolean continuousLayout,
        Component left, Component right) {
        super(orientation, continuousLayout, left, right);
    }

    /**
     * Constructor with specific orientation and components.
     *
     * @param orientation
     *            The initial orientation of this split pane.
     * @param left
     *            The left initial component.
     * @param right
     *            The right initial component.
     */
    public BorderlessSplitPane(int orientation, Component left, Component right) {
        super(orientation, left, right);
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void updateUI() {
        setUI((SplitPaneUI) BasicSplitPaneUI.createUI(this));
        revalidate();
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override 
    public void setUI(SplitPaneUI ui) {
        if (this.ui != ui) {
            super.setUI(ui);
            BasicSplitPaneDivider divider = ((BasicSplitPaneUI)(ui)).getDivider();
            divider.setBorder(null);
            divider.setDividerSize(4);
            setBorder(null);
        }
    }

}
