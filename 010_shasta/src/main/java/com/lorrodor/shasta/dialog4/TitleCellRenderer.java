package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.diagram.ItemViewlet;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the name column of {@link OptionsPanel}'s item table: the item's
 * number and name in the panel's title pattern.
 */
class TitleCellRenderer extends DefaultTableCellRenderer
    {
    final OptionsPanel owner;

    TitleCellRenderer (OptionsPanel owner)
        {
        this.owner = owner;
        }

    @Override
    public Component getTableCellRendererComponent (JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column)
        {
        super.getTableCellRendererComponent (table, value, isSelected, hasFocus, row, column);
        if (value instanceof ItemViewlet)
            {
            ItemViewlet item = (ItemViewlet) value;
            setText (MessageFormat.format (OptionsPanel.getTitleText (),
                new Object [] { Integer.valueOf (row + 1), item.getName () }));
            }
        return this;
        }
    }
