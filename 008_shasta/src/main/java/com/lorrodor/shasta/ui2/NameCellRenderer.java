/*
 * Shows each list entry, which must be a ToolbarLayout, by its title alone, keeping the standard
 * list cell colors, border and font.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class NameCellRenderer extends DefaultListCellRenderer
{
    NameCellRenderer(TypeCountDialog typeCountDialog) { owner = typeCountDialog; }
    final TypeCountDialog owner;

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int i, boolean isSelected, boolean flag)
    {
        // The parent call handles selection and focus styling; only the text is then replaced.
        super.getListCellRendererComponent(list, value, i, isSelected, flag);
        com.lorrodor.shasta.icons.ToolbarLayout view = (com.lorrodor.shasta.icons.ToolbarLayout)value;
        setText(view.getTitle());
        return this;
    }
}
