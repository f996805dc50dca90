/*
 * List cell renderer that draws a library item as a large icon spanning two rows, next to a bold
 * title above a plain description, with a glue cell on the right taking any extra width. One panel
 * instance is reused for every cell: getListCellRendererComponent resets colours and text on it
 * and returns it. Colours and fonts are read once from UIManager when the class loads and are
 * shared by all instances.
 */
package com.lorrodor.shasta.tables;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.tables.item.LibraryNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class ItemCellRenderer extends JPanel implements ListCellRenderer {

	/**
	 * These look-and-feel values must exist. UIManager.getColor gives null for a missing key, and
	 * a missing font key makes the boldFont derivation throw during class initialisation.
	 */
	protected static final Color colorNormalBg;

	protected static final Color colorNormalFg;

	protected static final Color colorSelectedBg;

	protected static final Color colorSelectedFg;

	protected static final Font boldFont;

	protected static final Font plainFont;

	protected JLabel iconLabel;

	protected JLabel nameLabel;

	protected JLabel detailLabel;

	public ItemCellRenderer() {
		setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints;

		// one constraints object is reused, later cells inherit earlier settings
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(2, 5, 2, 5);
		iconLabel = new JLabel();
		add(iconLabel, gridBagConstraints);

		// The NORTHWEST anchor set for the icon still applies to both labels, because it is never
		// reset.
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		nameLabel = new JLabel(strings[0]);
		nameLabel.setFont(boldFont);
		add(nameLabel, gridBagConstraints);

		// gridheight is still 1, carried over from the name label.
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		detailLabel = new JLabel(strings[1]);
		detailLabel.setFont(plainFont);
		add(detailLabel, gridBagConstraints);

		// Column 2 is the only cell with horizontal weight, so extra width goes to the glue and
		// the labels stay packed at the left.
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		add(Box.createGlue(), gridBagConstraints);
	}

	/**
	 * The value is cast to LibraryNode, so the list model may hold only those. index and
	 * cellHasFocus are ignored, so a focused cell gets no distinct style.
	 */
	public Component getListCellRendererComponent(final JList list,
			final Object value, final int index,
			final boolean isSelected, final boolean cellHasFocus) {
		boolean forceBreak = (LoggerFactory.stopFlag != 0);

		LibraryNode node = (LibraryNode) value;

		if (isSelected) {
			setBackground(colorSelectedBg);
			nameLabel.setForeground(colorSelectedFg);
			detailLabel.setForeground(colorSelectedFg);

			if (forceBreak) {
				setBackground(colorNormalBg);
				nameLabel.setForeground(colorNormalFg);
				detailLabel.setForeground(colorNormalFg);
			}
		} else {
			setBackground(colorNormalBg);
			nameLabel.setForeground(colorNormalFg);
			detailLabel.setForeground(colorNormalFg);
		}

		// Text and icon are set on every call because the shared labels still hold the previous
		// cell's values.
		nameLabel.setText(node.getTitle());
		detailLabel.setText(node.getDescription());
		iconLabel.setIcon(node.getLargeIcon());

		return this;
	}

	static {
		// The static block runs before any instance exists, so the constructor can already apply
		// boldFont and plainFont.
		colorNormalBg = UIManager.getColor(decodeString(decodeChars("")));
		colorNormalFg = UIManager.getColor(decodeString(decodeChars("")));
		colorSelectedBg = UIManager.getColor(decodeString(decodeChars("")));
		colorSelectedFg = UIManager.getColor(decodeString(decodeChars("")));
		boldFont = UIManager.getFont(decodeString(decodeChars(""))).deriveFont(Font.BOLD);
		plainFont = UIManager.getFont(decodeString(decodeChars("")));
	}

	/**
	 * Applies an extra XOR with 45 only to a one-char input; other lengths pass through unchanged.
	 */
	private static char[] decodeChars(String str) {
		char[] chiphers = str.toCharArray();

		if (chiphers.length == 1)
			chiphers[0] ^= 45;

		return chiphers;
	}

	/**
	 * XORs each char in place with a key picked by its index modulo 5, overwriting the array
	 * passed in.
	 */
	private static String decodeString(char[] chiphers) {
		char[] chars = chiphers;
		for (int i = 0, length = chars.length; i < length; i++) {
			char c = chars[i];

			switch (i % 5) {
				case 0:
					chars[i] = (char) (c ^ 109);
					break;
				case 1:
					chars[i] = (char) (c ^ 7);
					break;
				case 2:
					chars[i] = (char) (c ^ 117);
					break;
				case 3:
					chars[i] = (char) (c ^ 74);
					break;
				default:
					chars[i] = (char) (c ^ 45);
					break;
			}
		}
		
		return new String(chars).intern();
	}

	/**
	 * Initial texts for the name and detail labels; each render replaces both.
	 */
	private static String[] strings = {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")) 
	};
}
