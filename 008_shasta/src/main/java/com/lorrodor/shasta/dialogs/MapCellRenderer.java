package com.lorrodor.shasta.dialogs;

import java.awt.Component;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.arrange.SpacingRule;

// Render the list of items
class MapCellRenderer extends DefaultListCellRenderer {
	// the owning panel
	final LinkEditorPanel owner;

	// private constructor
	MapCellRenderer(LinkEditorPanel owner) {
		super();
		this.owner = owner;
	}

	// getListCellRendererComponent
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		if (value != null) {
			// list of items
			Map items = LinkEditorPanel.getItemsById(owner);
			// the key of the item to draw
			String target = (String) value;
			// get the referred item
			SpacingRule d = (SpacingRule) items.get(target);
			setText(d.getLabel());
			
		}
		return this;
	}
}
