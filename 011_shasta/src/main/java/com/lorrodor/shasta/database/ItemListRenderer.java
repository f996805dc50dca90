/*
 * Renders list cells for Element2 values with a 3-pixel empty border, the element's icon and its
 * name. For CheckableItem values, the text is the name, then a shared separator, then the item's
 * suffix.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.document2.CheckableItem;
import com.lorrodor.shasta.document2.Element2;

class ItemListRenderer extends DefaultListCellRenderer {
    private Border border = new EmptyBorder(3, 3, 3, 3);
    /**
     * Goes between an item's name and its suffix; it is built once, when the class loads.
     */
    private static String separator = decodeText("");


    private ItemListRenderer() {

    }

    ItemListRenderer(AccessMarker marker) {
        this();
    }

    @Override
    public Component getListCellRendererComponent(
            JList list, Object value, int justify, boolean isSelected,
            boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, justify, isSelected, cellHasFocus);
        setBorder(border);

        // The cast assumes every list value is an Element2; any other type throws
        // ClassCastException.
        Element2 ee = (Element2) value;
        setIcon(ee.getIcon());
        if (ee instanceof CheckableItem) {
            CheckableItem pp = (CheckableItem) ee;
            setText(ee.getName() + separator + pp.getSuffix());
            // When LoggerFactory.stopFlag is 0, the cell keeps the suffixed text; otherwise
            // control falls through and the plain name overwrites it.
            if (LoggerFactory.stopFlag == 0) {
                return this;
            }
        }
        setText(ee.getName());

        return this;
    }

    // XOR-decodes an obfuscated string constant.
    private static String decodeText(String string) {
        char[] chars = string.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= (char)(i % 5 == 0? 93: i % 5 == 1? 104: i % 5 == 2? 76: i % 5 == 3? 77: 26);

        return new String(chars).intern();
    }
}
