/*
 * Renders a table cell for an image picker. The base header renderer styles the cell first, and
 * then the ImageElement for that row, taken from the owning panel's model, supplies the icon, the
 * display name and a tooltip built from its image type.
 */
package com.lorrodor.shasta.ui4;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.tablesort.HeaderRenderer;
import com.lorrodor.shasta.view.ImageElement;

class ItemCellRenderer extends HeaderRenderer {

	private Border emptyBorder = new EmptyBorder(3, 3, 3, 3);

	private final ImagePickerPanel imagePickerPanel;

	ItemCellRenderer(ImagePickerPanel parent) {
		this.imagePickerPanel = parent;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);

		// The lookup uses the view row index. When the model returns null, the base renderer's
		// text and styling are kept. The same component is returned for every cell.
		ImageElement item = ImagePickerPanel.getModel(imagePickerPanel)
				.getItem(row);
		if (item != null) {
			setBorder(emptyBorder);
			setIcon(item.getIcon());
			setText(item.getDisplayName());
			setToolTipText(item.getImage2().getType());
		}
		return this;
	}

}
