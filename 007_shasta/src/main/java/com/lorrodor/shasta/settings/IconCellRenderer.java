/*
 * Renders each list entry, which must be a PageView, as that view's disabled icon beside the text
 * from getName6, inside a three-pixel empty border on every side.
 */
package com.lorrodor.shasta.settings;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.view.PageView;

final class IconCellRenderer extends DefaultListCellRenderer
{

    IconCellRenderer()
    {
        border = new EmptyBorder(3, 3, 3, 3);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // A value that is not a PageView fails this cast with ClassCastException, and a null value
        // passes the cast but fails at the next call.
        PageView pageViews = (PageView)value;
        setBorder(border);
        setIcon(pageViews.getDisabledIcon());
        setText(pageViews.getName6());
        return this;
    }

    private static final long serialVersionUID = -4892143258750656189L;
    private Border border;
}
