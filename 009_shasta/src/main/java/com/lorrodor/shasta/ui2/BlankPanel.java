/*
 * A DataBinder panel whose load and save do nothing, so it shows an empty area and never touches
 * the Component2 passed in.
 */
package com.lorrodor.shasta.ui2;

import javax.swing.JPanel;

import com.lorrodor.shasta.db.Component2;

class BlankPanel
    extends JPanel
    implements DataBinder
{
    private BlankPanel()
    {
    }

    public void load(Component2 component)
    {
    }

    public void save(Component2 component)
    {
    }

    BlankPanel(BinderPanelMarker marker)
    {
        this();
    }
}
