package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.project.Project;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows the projects of GlobalFlags' library combo by their names
 * (as 009 ui3.NamedItemRenderer / 006 ui4.LabelCellRenderer2, package-private in their packages).
 */
final class ComboRenderer extends DefaultListCellRenderer {

    ComboRenderer(Object unused) {
        super();
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof Project) {
            setText(((Project) value).getName());
        }
        return this;
    }
}
