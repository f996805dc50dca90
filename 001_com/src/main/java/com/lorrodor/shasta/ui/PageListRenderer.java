/*
 * Renders Page list entries with the page's selected icon and display name. One 3-pixel empty
 * border is created per renderer and reused for every cell.
 */
package com.lorrodor.shasta.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.view.Page;

final class PageListRenderer extends DefaultListCellRenderer
{
    private Border border;

    PageListRenderer()
    {
        border = new EmptyBorder(3, 3, 3, 3);
    }

    @Override
    public Component getListCellRendererComponent(JList jlist, Object obj, int i, boolean flag, boolean flag1)
    {
        // The superclass call sets colours first. The border set next replaces the one the
        // superclass chose, so every cell has the same padding.
        super.getListCellRendererComponent(jlist, obj, i, flag, flag1);
        Page page = (Page)obj;
        setBorder(border);
        setIcon(page.getSelectedIcon());
        setText(page.getDisplayName());
        return this;
    }
}
