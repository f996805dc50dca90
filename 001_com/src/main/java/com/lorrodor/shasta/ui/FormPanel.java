/*
 * Abstract Swing panel base: subclasses implement applyNode and refreshNode for an ElementType and
 * may override getTitle, which returns null by default. All subclasses share defaultWidth and one
 * LookAndFeelMetrics instance.
 */
package com.lorrodor.shasta.ui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

import com.lorrodor.shasta.metrics.LookAndFeelMetrics;

/**
 * Base class for component views of model element types.
 */
public abstract class FormPanel extends JPanel {

    protected static final int defaultWidth = 350;

    public FormPanel() {
        super();
    }

    public FormPanel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
    }

    public FormPanel(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
    }

    public FormPanel(LayoutManager layout) {
        super(layout);
    }

    public abstract void applyNode(ElementType node);

    public abstract void refreshNode(ElementType node);

    public String getTitle() {
        return null;
    }

    /**
     * Fetched once in the static block, so every subclass reads the same metrics object.
     */
    protected static LookAndFeelMetrics settings;

    static {
        settings = LookAndFeelMetrics.getInstance();
    }
}
