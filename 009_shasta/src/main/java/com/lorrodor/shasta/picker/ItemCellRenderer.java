/*
 * Renders PanelItem values in a JList as one reusable panel: a two-row icon on the left, a bold
 * description and a bold group name beside it, and the item key in a wrapped text area below. The
 * constructor builds the layout once from a sample item. Each render call then overwrites the
 * contents and colours of the four components and returns the same instance for every cell. The
 * four colours are looked up from UIManager once, when the class loads.
 */
package com.lorrodor.shasta.picker;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

import com.lorrodor.shasta.widgets.ComponentFactory;

class ItemCellRenderer extends JPanel implements ListCellRenderer {
	private static Color normalBackground;
	private static Color normalForeground;
	private static Color selectedBackground;
	private static Color selectedForeground;
	private static final int TEXT_WIDTH = 130;
	private JLabel iconLabel;
	private JLabel titleLabel;
	private JLabel detailLabel;
	private JTextArea textArea;

	static {
		String color = decode("");
		normalBackground = UIManager.getColor(color);
		color = decode("");
		normalForeground = UIManager.getColor(color);
		color = decode("");
		selectedBackground = UIManager.getColor(color);
		color = decode("");
		selectedForeground = UIManager.getColor(color);
	}
	public ItemCellRenderer(PanelItem item) {
		super();
		boolean flag = LoggerFactory.stopFlag != 0;
		iconLabel = new JLabel(item.getIcon());
		titleLabel = new JLabel(item.getDescription());
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		detailLabel = new JLabel(item.getGroupName());
		detailLabel.setFont(detailLabel.getFont().deriveFont(Font.BOLD));
		// The key text wraps within TEXT_WIDTH, so long keys grow the cell taller instead of
		// wider.
		textArea = ComponentFactory.createWrappedTextArea(item.getKey(),
			TEXT_WIDTH);
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		// The icon spans the title row and the detail row, so both labels sit in column 1 to its
		// right.
		c.gridheight = 2;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(4, 6, 2, 6);
		add(iconLabel, c);

		c.gridx = 1;
		c.gridheight = 1;
		c.insets = new Insets(5, 0, 0, 6);
		// Because c is reused, the weight and horizontal fill also carry over to the detail label
		// and the text area, so all three stretch across the spare width.
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		add(titleLabel, c);

		c.gridy++;
		c.insets = new Insets(0, 0, 0, 6);
		add(detailLabel, c);

		c.gridx = 0;
		c.gridy++;
		// The text area spans both columns under the icon and labels.
		c.gridwidth = 2;
		c.insets = new Insets(0, 6, 4, 6);
		c.anchor = GridBagConstraints.NORTHWEST;
		add(textArea, c);
		if (LoggerFactory.stopFlag != 0) {
			LoggerFactory.stopFlag = flag ? 0 : 1;
		}
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// This is an unchecked cast, so every list value must be a PanelItem or a
		// ClassCastException is thrown.
		PanelItem item = (PanelItem) value;
		iconLabel.setIcon(item.getIcon());
		titleLabel.setText(item.getDescription());
		detailLabel.setText(item.getGroupName());
		textArea.setText(item.getKey());
		// Each path sets every colour, so the shared component never keeps colours from the cell
		// it rendered before.
		if (isSelected) {
			setBackground(selectedBackground);
			titleLabel.setForeground(selectedForeground);
			detailLabel.setForeground(selectedForeground);
			textArea.setForeground(selectedForeground);
			if ((LoggerFactory.stopFlag == 0)) {
				return this;
			}
		}
		setBackground(normalBackground);
		titleLabel.setForeground(normalForeground);
		detailLabel.setForeground(normalForeground);
		textArea.setForeground(normalForeground);
		return this;
	}

	// XORs each character with a repeating five-value key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 43;
				break;
			case 1:
				key = 84;
				break;
			case 2:
				key = 33;
				break;
			case 3:
				key = 47;
				break;
			default:
				key = 69;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// The result is interned, so equal decoded keys share one String instance.
		return new String(chars).intern();
	}
}
