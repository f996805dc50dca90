/*
 * Renders a table cell holding a DocumentItem as its label and an icon, after the
 * HeaderCellRenderer base has prepared the cell. The owner's selected project decides the icon:
 * its active node, compared by identity, is marked with Flags.rightIcon, and other items show
 * their type's icon. Values of other types keep whatever the base renderer set.
 */
package com.lorrodor.shasta.ui4;

import java.awt.Component;

import javax.swing.JTable;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.swing.render.HeaderCellRenderer;

class LabelCellRenderer extends HeaderCellRenderer
{
    public LabelCellRenderer(Flags owner) {
        super(2);
        this.owner = owner;
    }
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof DocumentItem) {
            // Display the label and icon; the project's active node gets the marker icon.
            DocumentItem n = (DocumentItem)value;
            setText(n.getLabel());

            Project project = owner.getSelectedProfile();
            if (project != null && project.getActiveNode() == n) {
                this.setIcon(Flags.rightIcon);
                // With Flags.suppressLoops false, the marker icon is kept; otherwise the type icon
                // set below replaces it.
                if (!Flags.suppressLoops) return this;
            }
            setIcon(n.getType().getIcon());
        }
        return this;
    }
    final Flags owner;
}
