/*
 * Renders DocumentItem cells in a table as the item's name with an icon, on top of the base
 * HeaderCellRenderer's left-aligned label. The item that is currently selected in the dialog's
 * selected Project gets the dialog's shared item icon, and every other item gets the icon of its
 * own type.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.swing.render.HeaderCellRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

class TableCellRenderer2 extends HeaderCellRenderer {

	final ConfigDialog owner;
	
	public TableCellRenderer2(ConfigDialog owner) {
		super(JLabel.LEFT);
        this.owner = owner;
    }

    @Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // The base renderer runs first, so the text and icon set below override whatever it set
        // for this value.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof DocumentItem) {
            DocumentItem doc = (DocumentItem) value;
            setText(doc.getName());
            // The Project may be null when no library is selected; every item then shows its type
            // icon.
            Project cache = ConfigDialog.getSelectedLibrary(owner);
            if (cache != null && cache.getSelected() == doc) {
            	setIcon(ConfigDialog.getItemIcon());
            	// With stopFlag at zero the selected-item icon is kept; otherwise control falls
            	// through and the type icon replaces it.
            	if (LoggerFactory.stopFlag == 0) {
            		return this;
            	}
            }
            setIcon(doc.getType().getIcon());
        }
        // Values that are not DocumentItems are shown exactly as the base renderer prepared them.
        return this;
    }

}
