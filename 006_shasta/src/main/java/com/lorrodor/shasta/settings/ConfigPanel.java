/*
 * Abstract JPanel base for settings pages. Subclasses implement applyItem and clearItem to take in
 * and drop a Property, and every subclass shares one ThemeMetrics instance fetched when the class
 * loads.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.laf.ThemeMetrics;


import java.awt.LayoutManager;

import javax.swing.JPanel;

public abstract class ConfigPanel
        extends JPanel
{
    protected static ThemeMetrics shared = ThemeMetrics.getInstance();

    public ConfigPanel()
    {
        super();
    }

    public ConfigPanel(final boolean isDoubleBuffered)
    {
        super(isDoubleBuffered);
    }

    public ConfigPanel(final LayoutManager layout, final boolean isDoubleBuffered)
    {
        super(layout, isDoubleBuffered);
    }

    public ConfigPanel(final LayoutManager layout)
    {
        super(layout);
    }

    public abstract void applyItem(Property prop);

    public abstract void clearItem(Property prop);


}
