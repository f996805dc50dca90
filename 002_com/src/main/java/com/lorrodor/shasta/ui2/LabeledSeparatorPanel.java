/*
 * Lays out a bold label and a horizontal separator line on one row, as a section heading.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class LabeledSeparatorPanel extends JPanel {
	public LabeledSeparatorPanel(String text) {
		super(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		
		JLabel l = new JLabel(text);
		l.setFont(l.getFont().deriveFont(Font.BOLD));
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		add(l, c);
		
		// The separator takes all the extra width and sits 8 pixels right of the label and 2
		// pixels down.
		c.gridx++;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.left = 8;
		c.insets.top = 2;
		add(new JSeparator(), c);
	}
}
