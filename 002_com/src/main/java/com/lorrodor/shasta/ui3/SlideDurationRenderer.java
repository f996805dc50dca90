package com.lorrodor.shasta.ui3;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JTable;

import com.lorrodor.shasta.swing.render.HeaderCellRenderer;
import com.lorrodor.shasta.view.SlideViewlet;

/** Duration column of ImageListPanel's slide table (as 007 ui3.DurationCellRenderer of its copy PageView). */
class SlideDurationRenderer extends HeaderCellRenderer {
	final ImageListPanel owner;

	SlideDurationRenderer(ImageListPanel imageListPanel) {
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
			renderer.setText(MessageFormat.format(ImageListPanel.getDurationFormat(),
					ImageListPanel.getSecondsFormat().format(item.getSpan() / 1000.0)));
		return renderer;
	}
}
