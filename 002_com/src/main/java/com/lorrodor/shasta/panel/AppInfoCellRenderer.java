/*
 * Renders each QApplicationInfo in a JList as one row, with icon and name on the left and width
 * and height on the right. A single instance is reused: each call rewrites the labels and colours
 * of the same components and returns the renderer itself. Messages supplies the text of the label
 * used for measuring, the BorderLayout position of the inner panel and the separator between width
 * and height.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.util.QApplicationInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * A cell renderer for a list of QApplicationInfo instances.
 *
 */
class AppInfoCellRenderer extends JPanel implements  ListCellRenderer {

	private JPanel panel;
	private JLabel nameLabel;
	private JLabel sizeLabel;

	private static final String[] Messages;

	static {
		Messages = new String[] { decode (""), decode (""), decode ("") };
	}

	public AppInfoCellRenderer () {
		super (new BorderLayout());
		panel = new JPanel (new GridBagLayout());
		panel.setOpaque (true);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0d;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets (1, 2, 1, 2);
		// The label is created with text and the default icon only to measure its preferred
		// height. The width is then fixed at 200 so every name gets the same column, and the text
		// is cleared.
		nameLabel = new JLabel (Messages[0], QApplicationInfo.defaultIcon, SwingConstants.LEFT);
		Dimension dim = nameLabel.getPreferredSize();
		dim.width = 200;
		nameLabel.setPreferredSize (dim);
		nameLabel.setText ("");
		nameLabel.setOpaque (true);
		panel.add (nameLabel, constraints);
		// Column 1 holds the size label at its natural width, with no extra space.
		constraints.gridx = 1;
		constraints.weightx = 0.0d;
		constraints.fill = GridBagConstraints.NONE;
		sizeLabel = new JLabel ("");
		sizeLabel.setOpaque (true);
		panel.add (sizeLabel, constraints);
		add (panel, Messages[1]);
	}

	@Override
	public Component getListCellRendererComponent(JList list,
			Object value,
			int index,
			boolean selected,
			boolean hasFocus) {
		// The static flag is read on every call, so a change takes effect at the next repaint.
		boolean forceLayout = AbstractSettingsPanel.forceLayout;
		QApplicationInfo appInfo = (QApplicationInfo) value;
		setOpaque (true);
		// A null value clears both labels and the icon.
		if (appInfo == null) {
			nameLabel.setIcon (null);
			nameLabel.setText ("");
			sizeLabel.setText ("");
		}
		if (appInfo != null || forceLayout) {
			nameLabel.setIcon (appInfo.getIcon());
			nameLabel.setText (appInfo.getName());
			// For bounds of 1920 by 1080, the text is 1920, then Messages[2], then 1080.
			sizeLabel.setText (appInfo.getBounds().width + Messages[2] + appInfo.getBounds().height);
			panel.setOpaque (true);
			// Selected rows take the list's selection colours on the panel and both labels.
			if (selected) {
				panel.setBackground (list.getSelectionBackground());
				nameLabel.setBackground (list.getSelectionBackground());
				sizeLabel.setBackground (list.getSelectionBackground());
				nameLabel.setForeground (list.getSelectionForeground());
				sizeLabel.setForeground (list.getSelectionForeground());
			}
			// Unselected rows, or any row while the flag is set, take the list's normal colours.
			if (!selected || forceLayout) {
				panel.setBackground (list.getBackground());
				nameLabel.setBackground (list.getBackground());
				sizeLabel.setBackground (list.getBackground());
				nameLabel.setForeground (list.getForeground());
				sizeLabel.setForeground (list.getForeground());
			}
		}
		// The enabled state and font follow the list on every call, null values included.
		nameLabel.setEnabled(list.isEnabled());
		nameLabel.setFont(list.getFont());
		sizeLabel.setEnabled(list.isEnabled());
		sizeLabel.setFont(list.getFont());
		return this;
	}

	// XOR-decodes a scrambled string literal
	private static String decode (String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 31; break;
				case 1: key = 28; break;
				case 2: key = 24; break;
				case 3: key = 61; break;
				default: key = 53; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String (chars).intern();
	}

}
