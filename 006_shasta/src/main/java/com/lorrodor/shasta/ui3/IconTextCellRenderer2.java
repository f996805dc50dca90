package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.settings.Property;
import com.lorrodor.shasta.swing.render.HeaderCellRenderer;

import java.awt.Component;

import javax.swing.JTable;

/**
 * IconTextCellRenderer renders a table cell which has an icon and some text.
 * The text is left aligned.
 */

public class IconTextCellRenderer2 extends HeaderCellRenderer {

    /**
     * Constructs an IconTextCellRenderer whose text is left aligned.
     */
    public IconTextCellRenderer2() {
        super(2);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if (value instanceof Property) {
            Property property = (Property) value;

            setIcon(property.getIcon());
            setText(property.getDescription());
        }

        return this;
    }

}
