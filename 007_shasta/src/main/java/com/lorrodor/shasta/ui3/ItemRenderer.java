package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.ui.ElementType;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the element types listed under a group row of ThemedEditableTablePanel (the list of
 * ItemsCellRenderer): summary and icon, in the table's selected or plain colours as the row
 * renderer marks the list (as 002 ui3.ItemCellRenderer3 does for its table).
 */
class ItemRenderer extends DefaultListCellRenderer {

    final ThemedEditableTablePanel owner;

    ItemRenderer(ThemedEditableTablePanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        ElementType type = (ElementType) value;
        setText(type.getSummary());
        setIcon(type.getIcon());
        Boolean rowSelected = (Boolean) list.getClientProperty(ItemsCellRenderer.getSelectedProperty());
        if (rowSelected != null && rowSelected.booleanValue()) {
            setBackground(ThemedEditableTablePanel.getThirdColor());
            setForeground(ThemedEditableTablePanel.getFourthColor());
        } else {
            setBackground(ThemedEditableTablePanel.getFirstColor());
            setForeground(ThemedEditableTablePanel.getSecondColor());
        }
        return this;
    }
}
