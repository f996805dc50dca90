package com.lorrodor.shasta.ui2;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Renders the fonts in the list of a {@link FontComboBox}: each family in its
 * own font, or in the fallback font when it cannot show its own name; the
 * default-font entry on top shows the list label under a top bar (as the
 * 009 widgets.FontCellRenderer of widgets.FontComboBox). Colours are the
 * list's own.
 */
class FontCellRenderer extends DefaultListCellRenderer {

	final FontComboBox owner;

	private final Border normalBorder = new EmptyBorder(0, 2, 0, 2);

	private Border selectedBorder;

	/**
	 * Creates the renderer for the given combo box.
	 */
	public FontCellRenderer(FontComboBox owner) {
		this.owner = owner;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value == null) {
			return this;
		}
		Font valueFont = (Font) value;
		Font fallback = FontComboBox.getDefaultFont();
		if (valueFont == fallback) {
			// the default entry: which label depends on whether all fonts are listed
			setText(FontComboBox.getPrefFlag(owner) ? FontComboBox.getDefaultLabel() : FontComboBox.getFontLabel());
			setFont(fallback);
			if (selectedBorder == null) {
				selectedBorder = new TopBarBorder(list.getBackground());
			}
			setBorder(selectedBorder);
		} else {
			// a font that cannot show its own name is shown in the fallback font
			setFont(valueFont.canDisplayUpTo(valueFont.getFontName()) == -1 ? valueFont : fallback);
			setText(valueFont.getFamily());
			setBorder(normalBorder);
		}
		return this;
	}
}
