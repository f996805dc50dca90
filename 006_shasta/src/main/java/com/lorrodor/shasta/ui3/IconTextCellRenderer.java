package com.lorrodor.shasta.ui3;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.model.Alignment;

class IconTextCellRenderer extends DefaultListCellRenderer {

	private IconTextCellRenderer() {}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		Alignment alignment = (Alignment)value;
		setIcon(alignment.getIcon());
		setText(alignment.getLabel());
		return this;
	}

	IconTextCellRenderer(RendererAccess access) {
		this();
	}
}
