/*
 * Abstract Swing panel whose subclasses attach to an ElementType through bind and detach through
 * unbind. The four constructors only pass layout and double-buffering choices on to JPanel, and
 * every subclass shares one ThemeMetrics fetched once at class load.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.ui.ElementType;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public abstract class BasePanel extends JPanel {

    protected static ThemeMetrics sharedStyle = ThemeMetrics.getInstance();

    public BasePanel() {
    }

    public BasePanel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
    }

    public BasePanel(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
    }

    public BasePanel(LayoutManager layout) {
        super(layout);
    }

    public abstract void bind(ElementType item);

    public abstract void unbind(ElementType item);

}
