/*
 * Renders CaptureMode list entries with one reusable panel: an icon, a bold title, a bold hint
 * line and a wrapped summary. The constructor builds the layout once from an initial mode, and
 * each call from the list only swaps the icon, texts and colours before returning that same panel.
 */
package com.lorrodor.shasta.panel;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

import com.lorrodor.shasta.ui2.ComponentFactory;

class ItemCellRenderer2 extends JPanel implements ListCellRenderer {

	private static final int TEXT_WIDTH = 130;
	private JLabel iconLabel;
	private JLabel titleLabel;
	private JLabel subtitleLabel;
	private JTextArea textArea;
	private static Color normalForeground;
	private static Color normalBackground;
	private static Color selectedForeground;
	private static Color selectedBackground;
	static {
		normalBackground = UIManager.getColor(decode(""));
		normalForeground = UIManager.getColor(decode(""));
		selectedBackground = UIManager.getColor(decode(""));
		selectedForeground = UIManager.getColor(decode(""));
	}

	public ItemCellRenderer2(final CaptureMode mode) {

		this.iconLabel = new JLabel(mode.getIcon());
		this.titleLabel = new JLabel(mode.getDescription());
		// deriveFont(1) gives Font.BOLD, and the hint label below gets the same style.
		this.titleLabel.setFont(this.titleLabel.getFont().deriveFont(1));
		this.subtitleLabel = new JLabel(mode.getHint());
		this.subtitleLabel.setFont(this.subtitleLabel.getFont().deriveFont(1));
		this.textArea = ComponentFactory.createTextArea(mode.getSummary(), 130);
		this.setLayout(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		// The icon sits in column 0 and spans rows 0 and 1, anchored north-west (18), next to the
		// title and hint stacked in column 1.
		gbc.gridheight = 2;
		gbc.anchor = 18;
		gbc.insets = new Insets(4, 6, 2, 6);
		this.add(this.iconLabel, gbc);
		++gbc.gridx;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, 0, 0, 6);
		gbc.weightx = 1.0;
		gbc.fill = 2;
		gbc.anchor = 17;
		this.add(this.titleLabel, gbc);
		++gbc.gridy;
		gbc.insets = new Insets(0, 0, 0, 6);
		this.add(this.subtitleLabel, gbc);
		// The summary takes row 2 across both columns; fill HORIZONTAL and weightx 1.0 carry over
		// from the title row, so it stretches to the panel width.
		gbc.gridx = 0;
		++gbc.gridy;
		gbc.gridwidth = 2;
		gbc.insets = new Insets(0, 6, 4, 6);
		gbc.anchor = 18;
		this.add(this.textArea, gbc);
	}

	@Override
	public Component getListCellRendererComponent(final JList list,
			final Object value, final int index, final boolean isSelected,
			final boolean cellHasFocus) {

		final CaptureMode mode = (CaptureMode) value;
		this.iconLabel.setIcon(mode.getIcon());
		this.titleLabel.setText(mode.getDescription());
		this.subtitleLabel.setText(mode.getHint());
		this.textArea.setText(mode.getSummary());
		// A selected row gets the selected colours and returns here while
		// AbstractSettingsPanel.forceLayout is false; otherwise the normal colours below are
		// applied.
		if (isSelected) {
			this.setBackground(selectedBackground);
			this.titleLabel.setForeground(selectedForeground);
			this.subtitleLabel.setForeground(selectedForeground);
			this.textArea.setForeground(selectedForeground);
			if (!AbstractSettingsPanel.forceLayout) {
				return this;
			}
		}
		this.setBackground(normalBackground);
		this.titleLabel.setForeground(normalForeground);
		this.subtitleLabel.setForeground(normalForeground);
		this.textArea.setForeground(normalForeground);
		return this;
	}

	// Decodes an obfuscated string constant.
	private static String decode(final String s) {
		final char[] chars = s.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			final int key;
			switch (index % 5) {
			case 0:
				key = 2;
				break;
			case 1:
				key = 49;
				break;
			case 2:
				key = 96;
				break;
			case 3:
				key = 16;
				break;
			default:
				key = 93;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
