/*
 * Shows each Project in a list by its name rather than its toString text.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.project.Project;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class LabelCellRenderer2 extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Any value that is not a Project fails this cast.
        setText(((Project) value).getName());
        return this;
    }
}
