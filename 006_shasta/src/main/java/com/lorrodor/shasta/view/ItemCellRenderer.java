/*
 * Renders each ProfileItem list cell as a single reused panel: an icon on the left and two stacked
 * labels on the right, a bold name over the item's path text. Each render call overwrites the
 * icon, both texts and the colours on this panel and returns it, so nothing from one cell carries
 * over to the next.
 */
package com.lorrodor.shasta.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

class ItemCellRenderer extends JPanel implements ListCellRenderer {
	private JLabel iconLabel;
	private JLabel titleLabel;
	private JLabel subtitleLabel;

	/**
	 * All four colours are read once, when the class loads, from UIManager keys rebuilt by
	 * xorDecode, so a look-and-feel change made later is not picked up.
	 */
	private static Color normalBackground = UIManager.getColor(xorDecode(toXorChars("")));
	private static Color normalForeground = UIManager.getColor(xorDecode(toXorChars("")));
	private static Color selectedBackground = UIManager.getColor(xorDecode(toXorChars("")));
	private static Color selectedForeground = UIManager.getColor(xorDecode(toXorChars("")));

	/**
	 * This text only fills the labels until the first render call sets real text.
	 */
	private static final String placeholder = xorDecode(toXorChars(""));

	public ItemCellRenderer() {
		iconLabel = new JLabel(DialogOption.icon);

		titleLabel = new JLabel(placeholder);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		subtitleLabel = new JLabel(placeholder);


		// The inner text panel is not opaque, so the row background set in
		// getListCellRendererComponent shows behind both labels.
		JPanel textPanel = new JPanel(new GridBagLayout());
		textPanel.setOpaque(false);
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		textPanel.add(titleLabel, c);
		c.gridy++;
		textPanel.add(subtitleLabel, c);

		setLayout(new GridBagLayout());

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		// Only the icon gets these insets; they are reset to zero before the text panel is added,
		// and it takes all the extra width.
		c.insets = new Insets(6, 10, 6, 10);

		add(iconLabel, c);
		c.gridx++;
		c.insets = new Insets(0, 0, 0, 0);
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(textPanel, c);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// Any value that is not a ProfileItem throws ClassCastException here.
		ProfileItem item = (ProfileItem) value;

		iconLabel.setIcon(item.getAltIcon());
		titleLabel.setText(item.getName());
		subtitleLabel.setText(item.getPathText());

		// Both labels use the same foreground, so they always switch colour together.
		if (isSelected) {
			setBackground(selectedBackground);
			titleLabel.setForeground(selectedForeground);
			subtitleLabel.setForeground(selectedForeground);
		} else {
			setBackground(normalBackground);
			titleLabel.setForeground(normalForeground);
			subtitleLabel.setForeground(normalForeground);
		}
		return (this);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
	}
	/*
	 * XOR Encryption and Decryption
	 */
	private static char[] toXorChars(String s) {
		// A one-character input is first XORed with a fixed character; longer inputs pass through
		// unchanged.
		char[] c = s.toCharArray();
		if (c.length == 1)
			c[0] ^= 'U';
		return c;
	}

	/**
	 * Each character is XORed in place with a key that repeats every five positions, so the
	 * caller's array is changed; the result is interned.
	 */
	private static String xorDecode(char[] c) {
		for (int i = 0, imax = c.length; i < imax; i++) {
			c[i] ^= (i % 5 == 0 ? 39 : i % 5 == 1 ? 19 : i % 5 == 2 ? 71
					: i % 5 == 3 ? 81 : 85);
		}
		String s = new String(c);
		return s.intern();
	}
}
