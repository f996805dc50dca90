package com.lorrodor.shasta.ui2;

import javax.swing.JPanel;

import com.lorrodor.shasta.db.Component2;

/**
 * A DataBinder panel with empty load and save, so it shows nothing and leaves the Component2
 * unchanged.
 */
class PlaceholderPanel
    extends JPanel
    implements DataBinder
{
    private PlaceholderPanel()
    {
    }

    public void load(Component2 component)
    {
    }

    public void save(Component2 component)
    {
    }

    PlaceholderPanel(BinderPanelMarker marker)
    {
        this();
    }
}
