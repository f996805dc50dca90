package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.swing.render.HeaderCellRenderer;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Table renderer of GlobalFlags' document list: the document's name with its type icon,
 * or the panel's marker icon for the project's selected document
 * (as 002 settings.TableCellRenderer2 for its twin ConfigDialog).
 */
class DocumentCellRenderer extends HeaderCellRenderer {

    final GlobalFlags owner;

    DocumentCellRenderer(GlobalFlags owner) {
        super(JLabel.LEFT);
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof DocumentItem) {
            DocumentItem doc = (DocumentItem) value;
            setText(doc.getName());
            Project project = GlobalFlags.selectedPageOf(owner);
            if (project != null && project.getSelected() == doc) {
                setIcon(GlobalFlags.getBlankIcon());
                if (LoggerFactory.stopFlag == 0) {
                    return this;
                }
            }
            setIcon(doc.getType().getIcon());
        }
        return this;
    }
}
