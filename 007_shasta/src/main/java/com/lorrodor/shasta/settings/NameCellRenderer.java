/*
 * Renders list entries that are String action names by showing the label of the matching action in
 * the owning DelayActionPanel's name lookup. The second constructor ignores its listener argument.
 */
package com.lorrodor.shasta.settings;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.arrange.SpacingRule;

class NameCellRenderer extends DefaultListCellRenderer
{

    private NameCellRenderer(DelayActionPanel delayactionpanel)
    {
        super();
        owner = delayactionpanel;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if(value != null)
        {
            String s = (String)value;
            // Each listed name must have an entry in the panel's lookup, because the label is read
            // directly from whatever get returns.
            setText(DelayActionPanel.getActionsByName(owner).get(s).getLabel());
        }
        return this;
    }

    NameCellRenderer(DelayActionPanel delayactionpanel, ComboSelectionListener comboselectionlistener)
    {
        this(delayactionpanel);
    }

    final DelayActionPanel owner;
    private static final long serialVersionUID = 4703783889739539997L;
}
