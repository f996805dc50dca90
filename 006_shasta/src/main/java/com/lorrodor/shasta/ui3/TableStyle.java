/*
 * Makes a ListPanel whose table cells are drawn by a RowColorRenderer bound to this panel. Four
 * colors are looked up once from UIManager when the class loads and are handed out through static
 * getters. A key missing from the current look and feel gives null, and later look-and-feel
 * changes do not update these values.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class TableStyle extends ListPanel {

    private static Color evenRowColor = UIManager.getColor(toString("".toCharArray()));
    private static Color oddRowColor = UIManager.getColor(toString("".toCharArray()));
    private static Color selectedRowColor = UIManager.getColor(toString("".toCharArray()));
    private static Color gridLineColor = UIManager.getColor(toString("".toCharArray()));

    public TableStyle(String key) {
        super(key);
    }

    @Override
    protected TableCellRenderer createRenderer() {
        return new RowColorRenderer(this);
    }

    static Color getSelectedRowColor() {
        return selectedRowColor;
    }

    static Color getGridLineColor() {
        return gridLineColor;
    }

    static Color getEvenRowColor() {
        return evenRowColor;
    }

    static Color getOddRowColor() {
        return oddRowColor;
    }

    // Decodes an XOR-masked string literal.
    private static String toString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] = (char)(chars[i] ^ (char)(i % 5 == 0 ? 0x77 : i % 5 == 1 ? 0x14 : i % 5 == 2 ? 0x5E : i % 5 == 3 ? 0x53: 0x47));
        }
        return new String(chars).intern();
    }
}
