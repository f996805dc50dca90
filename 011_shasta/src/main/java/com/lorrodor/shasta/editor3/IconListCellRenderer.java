/*
 * Renders each entry of a ListCardPanel list as its String text, with the icon stored at the same
 * index in the panel's icon list and a 3-pixel empty border around it.
 */
package com.lorrodor.shasta.editor3;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class IconListCellRenderer extends DefaultListCellRenderer {
	private Border border;
	final ListCardPanel outer;
	
	private IconListCellRenderer(ListCardPanel panel) {
		super();
		// One border is built here and reused for every cell.
		border = new EmptyBorder(3, 3, 3, 3);
		outer = panel;
	}
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		String label = (String)value;
		setBorder(border);
		setText(label);
		// The icon is fetched by position, so the icon list needs an entry at every row index of
		// the JList.
		setIcon((Icon)ListCardPanel.getIcons(outer).get(index));
		return this;
	}
	
	/**
	 * The OwnedListCardPanel argument is ignored; this package-private constructor lets other
	 * classes in the package reach the private one.
	 */
	IconListCellRenderer(ListCardPanel panel, OwnedListCardPanel owned) {
		this(panel);
	}
}
