/*
 * Renders a table cell for a document item as a label with the item's name and an icon. It uses
 * the owner passed at construction to find the current project, and shows the selected icon for
 * that project's selected item.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;

import javax.swing.JTable;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.ui.table.LabelCellRenderer;

/**
 * The <code>ItemCellRenderer</code> is a cell renderer
 * for {@link DocumentItem document items}.
 */
class ItemCellRenderer extends LabelCellRenderer {

    /** Creates a renderer that looks up the project through the given owner. */
    public ItemCellRenderer(final Constants outer) {
        super(2);

        owner = outer;
    }

    /** {@inheritDoc} */
    @Override
    public Component getTableCellRendererComponent(final JTable table,
            final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        // The superclass call prepares the base label first; only DocumentItem values then get
        // their text and icon replaced, and other values keep what the superclass set.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                                                                row, column);

        if (value instanceof DocumentItem) {
            DocumentItem item = (DocumentItem) value;

            setText(item.getName());
            Project proj = Constants.getProject(owner);
            if (proj != null && proj.getSelected() == item) {
                setIcon(Constants.getSelectedIcon());
                // Returns with the selected icon only while Constants.counter is zero; otherwise
                // the next line replaces it with the item's type icon.
                if (Constants.counter == 0) {
                    return this;
                }
            }
            setIcon(item.getType().getIcon());
        }

        return this;
    }
    private final Constants owner;
}
