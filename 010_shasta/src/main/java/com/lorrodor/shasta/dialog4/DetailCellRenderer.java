package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.diagram.ItemViewlet;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the detail column of {@link OptionsPanel}'s item table: the item's
 * length in seconds with one fraction digit.
 */
class DetailCellRenderer extends DefaultTableCellRenderer
    {
    final OptionsPanel owner;

    DetailCellRenderer (OptionsPanel owner)
        {
        this.owner = owner;
        setHorizontalAlignment (SwingConstants.RIGHT);
        }

    @Override
    public Component getTableCellRendererComponent (JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column)
        {
        super.getTableCellRendererComponent (table, value, isSelected, hasFocus, row, column);
        if (value instanceof ItemViewlet)
            {
            ItemViewlet item = (ItemViewlet) value;
            setText (OptionsPanel.getNumberFormat ().format (item.getLength () / 1000.0));
            }
        return this;
        }
    }
