package com.lorrodor.shasta.timeline;

import java.awt.Dimension;

import javax.swing.JLabel;

class FixedHeightLabel extends JLabel {

    int height;

    /**
     * Creates the label.
     */
    public FixedHeightLabel(int height) {
        this(height, true);
    }

    /**
     * Creates the label.
     *
     * @param opaque  background visibility flag
     */
    public FixedHeightLabel(int height, boolean opaque) {
        setOpaque(opaque);
        this.height = height;
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#getMinimumSize()
     */
    public Dimension getMinimumSize() {
        Dimension request = super.getMinimumSize();
        request.height = height;
        return request;
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#getMaximumSize()
     */
    public Dimension getMaximumSize() {
        Dimension request = super.getMaximumSize();
        request.height = height;
        return request;
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#getPreferredSize()
     */
    public Dimension getPreferredSize() {
        Dimension request = super.getPreferredSize();
        request.width += 15;
        request.height = height;
        return request;
    }

    /**
     * Returns the height of this component.
     *
     * @return height of this component
     */
    public int getHeight() {
        return height;
    }

    /**
     * Sets the height of this component.
     *
     * @param height new height of this component
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Sets the minimum width of this component.
     *
     * @param width minimum width of this component
     */
    public void setMinWidth(int width) {
        setMinimumSize(new Dimension(width, height));
    }
}
