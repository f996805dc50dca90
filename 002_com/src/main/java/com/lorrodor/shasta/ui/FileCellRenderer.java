/*
 * Renders each list entry as one reusable panel: a large icon spanning two rows on the left, a
 * bold title above a plain description, and glue that takes any extra width. Colours and fonts are
 * read from UIManager once, when the class loads, using keys produced by decode.
 * getListCellRendererComponent restyles and refills the same instance for each cell and returns
 * it.
 */
package com.lorrodor.shasta.ui;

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

import com.lorrodor.shasta.filetree.TreeNode;

public class FileCellRenderer
	extends JPanel
	implements ListCellRenderer {
	/**
	 * Static, so the look is fixed at class load and later UIManager changes are not picked up.
	 */
	protected static final Color backgroundColor = UIManager.getColor(decode(""));
	protected static final Color foregroundColor = UIManager.getColor(decode(""));
	protected static final Color selectedBackground = UIManager.getColor(decode(""));
	protected static final Color selectedForeground = UIManager.getColor(decode(""));
	
	protected static final Font boldFont = UIManager.getFont(decode("")).deriveFont(Font.BOLD);
	protected static final Font plainFont = UIManager.getFont(decode(""));
	
	protected JLabel iconLabel;
	protected JLabel nameLabel;
	protected JLabel detailLabel;
	
	/**
	 * Initial label texts, shown only until the first call to getListCellRendererComponent
	 * replaces them.
	 */
	private static final String[] strings = { decode(""), decode("") };
	
	public FileCellRenderer() {
		super();
		
		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		// gridheight 2 lets the icon cover both the title row and the detail row.
		constraints.gridheight = 2;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(2, 5, 2, 5);
		
		iconLabel = new JLabel();
		add(iconLabel, constraints);
		
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridheight = 1;
		// The top inset of 5 pushes the title below the icon's top inset of 2, so the two text
		// rows sit lower than the icon's edge.
		constraints.insets = new Insets(5, 0, 0, 0);
		
		nameLabel = new JLabel(strings[1]);
		nameLabel.setFont(boldFont);
		add(nameLabel, constraints);
		
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.insets = new Insets(0, 0, 0, 0);
		
		detailLabel = new JLabel(strings[0]);
		detailLabel.setFont(plainFont);
		add(detailLabel, constraints);
		
		// The glue in column 2 has weightx 1.0 and takes all spare width, keeping the icon and
		// text columns at their preferred size against the left edge.
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.gridheight = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		add(Box.createGlue(), constraints);
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// The value must be a TreeNode; any other type throws ClassCastException.
		TreeNode item = (TreeNode) value;
		
		if (isSelected) {
			setBackground(selectedBackground);
			nameLabel.setForeground(selectedForeground);
			detailLabel.setForeground(selectedForeground);
			// When DISPLAY_CHILDREN is non-zero the selected colours are replaced at once with the
			// normal ones, so selected rows look unselected.
			if (AppModel.DISPLAY_CHILDREN != 0) {
				setBackground(backgroundColor);
				nameLabel.setForeground(foregroundColor);
				detailLabel.setForeground(foregroundColor);
			}
		} else {
			setBackground(backgroundColor);
			nameLabel.setForeground(foregroundColor);
			detailLabel.setForeground(foregroundColor);
		}
		
		nameLabel.setText(item.getTitle());
		detailLabel.setText(item.getDescription());
		iconLabel.setIcon(item.getLargeIcon());
		
		// Returning this shared panel means its state holds only until the list paints the next
		// cell.
		return this;
	}

	// reverses the XOR encoding of the string constants
	private static String decode(String s) {
		// Each character is XORed with a key chosen by its index mod 5: 114, 96, 101, 72, then
		// 126. For example, index 7 gives 7 % 5 = 2 and key 101. A one-character input is first
		// XORed with 0x7e and then with 114 in the loop, a net XOR of 126 ^ 114 = 12. intern
		// returns the pooled instance of the result.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x7e;
		}
		for (int n = 0; n < chars.length; ++n) {
			int key;
			switch (n % 5) {
			case 0:
				key = 114;
				break;
			case 1:
				key = 96;
				break;
			case 2:
				key = 101;
				break;
			case 3:
				key = 72;
				break;
			default:
				key = 126;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}
}
