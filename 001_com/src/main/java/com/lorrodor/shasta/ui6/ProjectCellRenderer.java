package com.lorrodor.shasta.ui6;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.project.Project;

final class ProjectCellRenderer extends DefaultListCellRenderer {

    ProjectCellRenderer() {
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected, boolean cellHasFocus) {
        // Call the superclass method first, sets default icons/formatting
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // Show the project's name instead of toString().
        Project obj = (Project) value;
        this.setText(obj.getName());

        // The list is expecting this component returned from the method.
        return this;
    }
}
