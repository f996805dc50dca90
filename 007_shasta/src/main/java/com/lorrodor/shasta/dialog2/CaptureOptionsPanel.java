/*
 * Renders each entry of a Swing list as one row, with a badge icon on the left and a bold name
 * above a location line. One panel instance serves every cell: getListCellRendererComponent
 * overwrites the icon, both texts and all colors on each call and returns itself. The four colors
 * are read from UIManager once, when the class loads, and are shared by all instances. The color
 * keys and the initial label text pass through the two character helpers at the bottom.
 */
package com.lorrodor.shasta.dialog2;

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

class CaptureOptionsPanel extends JPanel implements ListCellRenderer {

	private static Color normalBackground;
	private static Color normalForeground;
	private static Color selectedBackground;
	private static Color selectedForeground;
	private JLabel iconLabel;
	private JLabel nameLabel;
	private JLabel detailLabel;

	/**
	 * Starting text for both the name and the detail labels, built with the same helper pair as
	 * the color keys.
	 */
	private static final String initialText = fromXorChars(toXorChars(""));

	static {
		// These run once when the class loads, so every renderer shares them; UIManager.getColor
		// returns null for a key it does not hold.
		normalBackground = UIManager.getColor(fromXorChars(toXorChars("")));
		normalForeground = UIManager.getColor(fromXorChars(toXorChars("")));
		selectedBackground = UIManager.getColor(fromXorChars(toXorChars("")));
		selectedForeground = UIManager.getColor(fromXorChars(toXorChars("")));
	}

	public CaptureOptionsPanel() {
		// Rendering only ever changes this label's icon, so the DialogItem.defaultText set here
		// stays beside it.
		iconLabel = new JLabel(DialogItem.defaultText);
		nameLabel = new JLabel(initialText);
		nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD));
		detailLabel = new JLabel(initialText);

		// vertical panel with name and details
		JPanel panel = new JPanel(new GridBagLayout());
		// Not opaque, so the background set on the outer panel for each cell shows behind the name
		// and detail labels.
		panel.setOpaque(false);
		GridBagConstraints cc = new GridBagConstraints();
		cc.gridx = 0;
		cc.gridy = 0;
		cc.weightx = 1.0;
		cc.fill = GridBagConstraints.HORIZONTAL;
		cc.anchor = GridBagConstraints.WEST;
		panel.add(nameLabel, cc);

		// The same constraints object is reused and only gridy moves, so the detail label sits in
		// row 1 under the name.
		cc.gridy++;
		panel.add(detailLabel, cc);

		// horizontal panel with icon and vertical panel
		setLayout(new GridBagLayout());
		// The constraints object still holds the inner panel's values, so each field that matters
		// is reset before the icon is added.
		cc.gridx = 0;
		cc.gridy = 0;
		cc.weightx = 0.0;
		cc.fill = GridBagConstraints.NONE;
		cc.anchor = GridBagConstraints.WEST;
		// Gives the icon 6 px above and below and 10 px left and right.
		cc.insets = new Insets(6, 10, 6, 10);
		add(iconLabel, cc);

		cc.gridx++;
		// Insets go back to zero so the text column sits flush, and weight 1 gives it all the
		// extra width while the icon keeps its preferred size.
		cc.insets = new Insets(0, 0, 0, 0);
		cc.weightx = 1.0;
		cc.fill = GridBagConstraints.HORIZONTAL;
		add(panel, cc);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean hasFocus) {
		// Any list value that is not a BaseEntry throws ClassCastException here.
		BaseEntry item = (BaseEntry)value;		
		iconLabel.setIcon(item.getBadgeIcon());
		nameLabel.setText(item.getName());
		detailLabel.setText(item.getLocation());

		if (selected) {
			setBackground(selectedBackground);
			nameLabel.setForeground(selectedForeground);
			detailLabel.setForeground(selectedForeground);
			if (!BaseEntry.debugMode) {
				return this;
			}
		}
		// The panel is shared between rows, so all three colors are reset here; otherwise a row
		// could keep the colors of the row drawn before it.
		setBackground(normalBackground);
		nameLabel.setForeground(normalForeground);
		detailLabel.setForeground(normalForeground);
		return this;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
	}

	// XOR decoding of the embedded string constants
	static private char[] toXorChars(String input) {
		// Only an input of exactly one character is changed, by one fixed XOR; empty and longer
		// inputs come back as plain char arrays.
		char[] chars = input.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 73;
		}
		return chars;
	}

	/**
	 * XORs each char in place with one of five keys chosen by index mod 5. Cases 0 to 3 each apply
	 * their key and continue; only index mod 5 == 4 reaches the last XOR. For example, index 7
	 * gives 7 % 5 = 2, so it takes the third case. The result is interned, so equal results share
	 * one String instance.
	 */
	static private String fromXorChars(char[] chars) {
		int size = chars.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 9;
					continue;
				}
				case 1: {
					chars[i] ^= 16;
					continue;
				}
				case 2: {
					chars[i] ^= 44;
					continue;
				}
				case 3: {
					chars[i] ^= 8;
					continue;
				}
			}
			chars[i] ^= 73;
		}
		return (new String(chars)).intern();
	}
}
