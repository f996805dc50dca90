/*
 * Renders SwfWidget list entries with each widget's selected icon and display name. Every cell is
 * padded by the same 3-pixel empty border.
 */
package com.lorrodor.shasta.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.view.SwfWidget;

final class ValueListRenderer extends DefaultListCellRenderer
{
    private Border border;

    private ValueListRenderer()
    {
        border = new EmptyBorder(3, 3, 3, 3);
    }

    @Override
    public Component getListCellRendererComponent(JList jlist, Object obj, int i, boolean flag, boolean flag1)
    {
        super.getListCellRendererComponent(jlist, obj, i, flag, flag1);
        // The border is applied before the null check, so even a null entry gets the same padding.
        setBorder(border);
        // For a null entry, the icon and text are left as the superclass set them.
        if(obj != null)
        {
            SwfWidget swfwidget = (SwfWidget)obj;
            setIcon(swfwidget.getSelectedIcon());
            setText(swfwidget.getDisplayName());
        }
        return this;
    }

    /**
     * The ForwardingActionListener argument is not used; this constructor only delegates to the
     * private one.
     */
    ValueListRenderer(ForwardingActionListener forwardingactionlistener)
    {
        this();
    }
}
