package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * A list cell renderer for ListEntry objects.
 */
class ListEntryRenderer extends JPanel implements ListCellRenderer {
	private static Color listBackground;
	private static Color listForeground;
	private static Color selectionBackground;
	private static Color selectionForeground;

	private JLabel nameLabel;
	private JLabel iconLabel;
	private static final String headerText;
	static {
		headerText = decodeString(decodeChars(""));
		listBackground = UIManager.getColor(decodeString(decodeChars("")));
		listForeground = UIManager.getColor(decodeString(decodeChars("")));
		selectionBackground = UIManager.getColor(decodeString(decodeChars("")));
		selectionForeground = UIManager.getColor(decodeString(decodeChars("")));
	}

	/**
	 * Construct a new object.
	 * 
	 * @param prototype
	 *            the entry whose icon is shown initially
	 */
	public ListEntryRenderer(final ListEntry prototype) {
		setLayout(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets.left = 5;
		nameLabel = new JLabel(headerText);
		final Dimension size = nameLabel.getPreferredSize();
		size.width = 200;
		nameLabel.setPreferredSize(size);
		add(nameLabel, c);

		c.gridx = 1;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.left = 0;
		c.insets.right = 5;
		iconLabel = new JLabel(prototype.getIcon());
		iconLabel.setHorizontalAlignment(JLabel.CENTER);
		add(iconLabel, c);
	}

	/**
	 * Return the list cell renderer component for the indicated entry.
	 * 
	 * @param list
	 *            the list in which the entry will be shown
	 * @param value
	 *            a ListEntry object
	 * @param index
	 *            the index of the list cell
	 * @param selected
	 *            whether this cell is selected
	 * @param focused
	 *            whether this cell has the input focus
	 * @return a list cell renderer component for the indicated entry
	 */
	public Component getListCellRendererComponent(final JList list,
			final Object value, final int index, final boolean selected,
			final boolean focused) {
		final ListEntry entry = (ListEntry) value;
		nameLabel.setText(entry.getSubtitle());
		iconLabel.setIcon(entry.getIcon());

		if (selected) {
			nameLabel.setForeground(selectionForeground);
			setBackground(selectionBackground);
			if (LoggerFactory.stopFlag == 0)
				return this;
		}
		nameLabel.setForeground(listForeground);
		setBackground(listBackground);
		return this;
	}

	/**
	 * Return the characters of the indicated string, masking the first one
	 * when the string is shorter than two characters.
	 */
	private static char[] decodeChars(String s) {
		final char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 98;
		}
		return chars;
	}

	/**
	 * Decode the characters with a repeating five-value XOR key and return
	 * the interned result.
	 */
	private static String decodeString(char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 70;
				break;
			case 1:
				key = 28;
				break;
			case 2:
				key = 5;
				break;
			case 3:
				key = 86;
				break;
			default:
				key = 98;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}
}
