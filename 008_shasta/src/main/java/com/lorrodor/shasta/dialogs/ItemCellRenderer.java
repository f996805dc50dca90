/*
 * Renders list cells that hold Node values, showing each node's selected icon and display name
 * inside a three-pixel empty border on every side. The superclass call supplies the selection and
 * focus colours before the icon and text are replaced.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.view.Node;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class ItemCellRenderer extends DefaultListCellRenderer
{
    private Border border;

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
            boolean focused)
    {
        super.getListCellRendererComponent(list, value, index, selected, focused);

        setBorder(border);

        // A null value keeps what the superclass set. A value of another type makes this cast
        // throw ClassCastException.
        Node item = (Node) value;
        if (item != null)
        {
            setIcon(item.getSelectedIcon());
            setText(item.getDisplayName());
        }
        return this;
    }

    private ItemCellRenderer()
    {
        this.border = new EmptyBorder(3, 3, 3, 3);
    }

    ItemCellRenderer(ChoicePanel panel)
    {
        this();
    }
}
