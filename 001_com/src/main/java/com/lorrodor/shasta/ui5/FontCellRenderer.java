package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.tablesort.ColoredCellRenderer;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;

/**
 * Shows a font family name in its own font where the font can display it
 * (as 007 ui4.FontCellRenderer of FontSelectionPanel).
 */
class FontCellRenderer extends ColoredCellRenderer {

    final FontPickerPanel owner;

    FontCellRenderer(FontPickerPanel owner) {
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
            boolean focused, int row, int column) {
        super.getTableCellRendererComponent(table, value, selected, focused, row, column);
        String fontName = (String) value;
        Font font = new Font(fontName, Font.PLAIN, 12);
        setText(fontName);
        setFont(font.canDisplayUpTo(fontName) == -1 ? font : cellFont);
        return this;
    }
}
