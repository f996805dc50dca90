/*
 * Renders a table cell by starting from the HeaderRenderer component. When the owning
 * ImagePickerPanel's model has an ImageElement at that row, it replaces the label text with the
 * choose title if isVisible2 is true and with the load title otherwise.
 */
package com.lorrodor.shasta.ui4;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

import com.lorrodor.shasta.tablesort.HeaderRenderer;
import com.lorrodor.shasta.view.ImageElement;

class DateCellRenderer extends HeaderRenderer {
	
	final ImagePickerPanel owner;

	DateCellRenderer(ImagePickerPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
		JLabel cell = (JLabel) super.getTableCellRendererComponent(table, value, selected, focus, row, column);
		ImageElement image = ImagePickerPanel.getModel(owner).getImageAt(row);
		if (image != null) {
			cell.setText(image.isVisible2() ? ImagePickerPanel.getChooseTitle() : ImagePickerPanel.getLoadTitle());
		}
		return cell;
	}
}
