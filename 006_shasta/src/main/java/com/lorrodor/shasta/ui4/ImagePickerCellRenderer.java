/*
 * Shows each CacheEntry in a list by its name instead of its toString text.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.cache.CacheEntry;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ImagePickerCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // The super call has already set colours; the value must be a CacheEntry, or the cast
        // throws.
        setText(((CacheEntry) value).getName());
        return this;
    }
}
