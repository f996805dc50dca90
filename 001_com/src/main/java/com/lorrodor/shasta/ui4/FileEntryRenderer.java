/*
 * Swing list cell renderer that draws each DataKind entry as an icon beside five stacked labels: a
 * bold name, then size, date, owner and mode. One panel instance is refilled and returned for
 * every cell, so each call must overwrite all label texts and colours. Colours come from static
 * fields filled once at class load, and selection swaps between the selected pair and the normal
 * pair with dimmed detail text.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.view.DataKind;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

final class FileEntryRenderer extends JPanel implements ListCellRenderer {

	/**
	 * These colours are static, so every renderer instance shares the values looked up once when
	 * the class loads.
	 */
	private static Color normalBackground;

	private static Color normalForeground;

	private static Color dimForeground;

	private static Color selectedBackground;

	private static Color selectedForeground;

	private JLabel iconLabel;

	private JLabel nameLabel;

	private JLabel sizeLabel;

	private JLabel dateLabel;

	private JLabel ownerLabel;

	private JLabel modeLabel;

	static {
		// Each UIManager key is produced by passing a literal through stringToXorChars and
		// xorCharsToString; the dim colour is taken directly from the platform's dark control
		// shadow.
		String back = xorCharsToString(stringToXorChars(""));
		normalBackground = UIManager.getColor(back);
		String fore = xorCharsToString(stringToXorChars(""));
		normalForeground = UIManager.getColor(fore);
		dimForeground = SystemColor.controlDkShadow;
		back = xorCharsToString(stringToXorChars(""));
		selectedBackground = UIManager.getColor(back);
		fore = xorCharsToString(stringToXorChars(""));
		selectedForeground = UIManager.getColor(fore);
	}

	public FileEntryRenderer() {
		// Labels start out showing DataKind.DEFAULT's icon and name until the first cell is
		// rendered.
		iconLabel = new JLabel(DataKind.DEFAULT.getIcon());
		nameLabel = new JLabel(DataKind.DEFAULT.getName());
		nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD));
		sizeLabel = new JLabel();
		dateLabel = new JLabel();
		ownerLabel = new JLabel();
		modeLabel = new JLabel();

		// build label panel
		JPanel labelPanel = new JPanel(new GridBagLayout());
		labelPanel.setOpaque(false);
		// This constraints object is reused for the main panel below, so every field that differs
		// there (gridx, gridy, weightx, fill, anchor, insets) is set again before use.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		labelPanel.add(nameLabel, c);
		c.gridy++;
		labelPanel.add(sizeLabel, c);
		c.gridy++;
		labelPanel.add(dateLabel, c);
		c.gridy++;
		labelPanel.add(ownerLabel, c);
		c.gridy++;
		labelPanel.add(modeLabel, c);

		// build main panel
		setLayout(new GridBagLayout());
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		// The 12-pixel right inset separates the icon from the text column; it is reset to zero
		// before the label panel is added.
		c.insets = new Insets(3, 3, 3, 12);
		add(iconLabel, c);
		c.gridx++;
		c.insets = new Insets(0, 0, 0, 0);
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(labelPanel, c);
		setBorder(new EmptyBorder(3, 3, 3, 3));
	}

	/** {@inheritDoc} */
	public Component getListCellRendererComponent(final JList list,
			final Object value, final int index, final boolean isSelected,
			final boolean cellHasFocus) {
		// The value must be a DataKind or the cast throws ClassCastException. Because this single
		// component is reused for every row, all five texts and the icon are set on each call so
		// no text from a previously drawn row remains.
		DataKind entry = (DataKind) value;
		iconLabel.setIcon(entry.getIcon());
		nameLabel.setText(entry.getName());
		sizeLabel.setText(entry.getSize());
		dateLabel.setText(entry.getDate());
		ownerLabel.setText(entry.getOwner());
		modeLabel.setText(entry.getMode());
		// A selected row uses the selected foreground on all five labels. An unselected row keeps
		// only the name in the normal foreground and dims the four detail labels.
		if (isSelected) {
			setBackground(selectedBackground);
			nameLabel.setForeground(selectedForeground);
			sizeLabel.setForeground(selectedForeground);
			dateLabel.setForeground(selectedForeground);
			ownerLabel.setForeground(selectedForeground);
			modeLabel.setForeground(selectedForeground);
		} else {
			setBackground(normalBackground);
			nameLabel.setForeground(normalForeground);
			sizeLabel.setForeground(dimForeground);
			dateLabel.setForeground(dimForeground);
			ownerLabel.setForeground(dimForeground);
			modeLabel.setForeground(dimForeground);
		}
		return this;
	}

	private static char[] stringToXorChars(String str) {
		// Only copies the string into a new char array; no transformation happens here.
		char[] xorchars = str.toCharArray();

		return xorchars;
	}

	/**
	 * XORs each char in place with one of five masks chosen by index modulo 5, the fifth held in
	 * CONECTOR, then interns the result. The passed array is overwritten. Since XOR is its own
	 * inverse, running the same cycle again restores the input.
	 */
	private static String xorCharsToString(final char[] str) {
		final int CONECTOR = 63;
		final int nding = str.length;

		for (int i = 0; i < nding; i++) {
			str[i] = (char) (str[i] ^ (i % 5 == 0 ? (64) : (i % 5 == 1 ? (65) : (i % 5 == 2 ? (46) : (i % 5 == 3 ? (50) : CONECTOR)))));
		}

		return new String(str).intern();
	}
}
