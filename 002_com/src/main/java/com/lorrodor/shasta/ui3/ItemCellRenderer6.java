package com.lorrodor.shasta.ui3;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

import com.lorrodor.shasta.swing.render.HeaderCellRenderer;
import com.lorrodor.shasta.view.SlideViewlet;

/** Name column of ImageListPanel's slide table: the slide's display name. */
class ItemCellRenderer6 extends HeaderCellRenderer {
	final ImageListPanel owner;

	ItemCellRenderer6(ImageListPanel imageListPanel) {
		owner = imageListPanel;
	}

	@Override
	public Component getTableCellRendererComponent(
				JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
		final JLabel renderer = (JLabel)
			super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);
		final SlideViewlet item = ImageListPanel.getModel(owner).getItem(row);
		if (item != null)
			renderer.setText(item.getDisplayName());
		return renderer;
	}
}
