/*
 * Wraps one component in a titled border with theme padding, pinned to the top left (anchor 18).
 * The outer cell fills the full width. buildContent decides whether the component itself widens
 * and whether glue to its right takes up the spare width.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.ui2.layout.LayoutMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class TitledPanel extends JPanel {
	private static final LayoutMetrics layoutConfig = LayoutMetrics.getInstance();

	public TitledPanel(String borderTitle, JComponent component, boolean isExpandable) {
		this(borderTitle, component, isExpandable, false);
	}

	public TitledPanel(String borderTitle, JComponent component, boolean isExpandable, boolean isStretchable) {
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(borderTitle));

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0D;
		c.fill = 2;
		c.anchor = 18;
		add(buildContent(component, isExpandable, isStretchable), c);
	}

	private JPanel buildContent(JComponent content, boolean isExpandable, boolean isStretchable) {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new EmptyBorder(layoutConfig.getPanelInsets()));

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;

		// With isStretchable, and ActivePanelTracker.flag at zero, the component fills width at
		// weight 1; otherwise it keeps its preferred size at weight 0.
		if (isStretchable) {
			c.weightx = 1.0D;
			c.fill = 2;

			if (ActivePanelTracker.flag != 0) {
				c.weightx = 0.0D;
				c.fill = 0;
			}
		} else {
			c.weightx = 0.0D;
			c.fill = 0;
		}

		c.anchor = 18;
		panel.add(content, c);

		// Glue with weight 99 takes nearly all spare width. When both flags are set, 200 spare
		// pixels split about 2 to the component and 198 to the glue.
		if (isExpandable) {
			c.gridx += 1;
			c.weightx = 99.0D;
			c.fill = 2;
			panel.add(Box.createGlue(), c);
		}

		return panel;
	}
}
