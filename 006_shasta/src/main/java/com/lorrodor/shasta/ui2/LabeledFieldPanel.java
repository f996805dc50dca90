/*
 * Builds a titled-border panel that holds one row: an icon label at the top left with a field
 * beside it, separated by the theme's vertical gap and padded by its panel insets. The constructor
 * calls layoutContent, which wraps the row built by buildRow. Both methods are protected. Because
 * they run from the constructor, an override runs before the subclass's own fields are set.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;


import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class LabeledFieldPanel extends JPanel {
	private static final ThemeMetrics layoutConfig = ThemeMetrics.getInstance();

	public LabeledFieldPanel(String title, Icon labelIcon, JComponent field) {
		this(title, labelIcon, field, false);
	}

	public LabeledFieldPanel(String title, Icon labelIcon, JComponent field, boolean isExpandable) {
		JComponent label = new JLabel(labelIcon);
		layoutContent(title, label, field, isExpandable);
	}

	/**
	 * The row is anchored at the top (anchor 11, NORTH). With isExpandable it fills both axes
	 * (fill 1, BOTH) and takes spare height; without it, it fills only horizontally (fill 2).
	 */
	protected void layoutContent(String title, JComponent label, JComponent field, boolean isExpandable) {
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(title));

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0D;

		if (!isExpandable) {
			c.fill = 2;

			if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
				c.weighty = 1.0D;
				c.fill = 1;
			}
		} else {
			c.weighty = 1.0D;
			c.fill = 1;
		}

		c.anchor = 11;
		add(buildRow(label, field, isExpandable), c);
	}

	/**
	 * The label has weight 0 and keeps its size. The field has weight 1, so it takes all spare
	 * width, and anchor 18 (NORTHWEST) pins it to the top left.
	 */
	protected JPanel buildRow(JComponent label, JComponent field, boolean isExpandable) {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0D;
		c.anchor = 11;
		panel.add(label, c);
		c.gridx += 1;
		c.weightx = 1.0D;
		c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		c.anchor = 18;

		if (!isExpandable) {
			c.fill = 2;

			if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
				c.weighty = 1.0D;
				c.fill = 1;
			}
		} else {
			c.weighty = 1.0D;
			c.fill = 1;
		}

		panel.add(field, c);

		return panel;
	}
}
