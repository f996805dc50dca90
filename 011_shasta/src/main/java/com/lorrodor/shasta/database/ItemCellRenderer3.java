package com.lorrodor.shasta.database;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.cache.Skin;

/**
 * Cell renderer used to specify a custom icon for each list item.
 *
 * @see javax.swing.ListCellRenderer
 */
class ItemCellRenderer3 extends DefaultListCellRenderer {

	/** The parent dialog. */
	final ViewItemDialog owner;

	/**
	 * Creates the renderer for the given dialog.
	 *
	 * @param owner The parent dialog.
	 */
	ItemCellRenderer3(ViewItemDialog owner) {
		super();
		this.owner = owner;
	}

	// @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		Skin item = (Skin) value;

		setText(item.getLabel());
		setIcon(item.getIcon());

		return this;
	}
}
