/*
 * Shows each String key in a list as the display name of the matching entry in the owning
 * ListEditor's entries, keeping the colors and focus painting set by the default renderer.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class NamedCellRenderer extends DefaultListCellRenderer {

    final ListEditor owner;
    
    private NamedCellRenderer(ListEditor editor) {
        this.owner = editor;
    }
    
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        String key;
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        if (value != null) {
            key = (String) value;

            // Each non-null value must be a String key present in owner.entries, or this cast or
            // lookup fails.
            setText(owner.entries.get(key).getDisplayName());
        }
        return this;
    }
    
    NamedCellRenderer(ListEditor editor, PanelSwitchListener listener) {
        this(editor);
    }
}
