/*
 * Renders list entries that are SwfItem objects as their selected icon and name, inside a
 * three-pixel empty border. The constructor that takes a listener discards its argument and
 * delegates to the private one.
 */
package com.lorrodor.shasta.settings;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.view.SwfItem;

class IconTextCellRenderer extends DefaultListCellRenderer
{

    private IconTextCellRenderer()
    {
        border = new EmptyBorder(3, 3, 3, 3);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setBorder(border);
        // A null entry keeps the superclass rendering, so only the border is applied and no cast
        // is attempted.
        if(value != null)
        {
            SwfItem ssi = (SwfItem)value;
            setIcon(ssi.getSelectedIcon());
            setText(ssi.getName());
        }
        return this;
    }

    IconTextCellRenderer(CardSwitchListener2 listener)
    {
        this();
    }

    private static final long serialVersionUID = -8851667494645074895L;
    private Border border;
}
