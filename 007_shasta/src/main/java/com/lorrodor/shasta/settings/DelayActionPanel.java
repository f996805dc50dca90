package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.ui.ValueEntry;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.view.Node;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Chooses the spacing rule a timed setting gives its view, and the delay
 * (in seconds) when the rule lets the view stretch.
 */
public class DelayActionPanel extends JPanel {

	private Node node;
	private Map<String, SpacingRule> actionsByName;
	private JComboBox actionCombo;
	private JSpinner delaySpinner;
	private JPanel delayPanel;

	public DelayActionPanel(Node node) {
		this.node = node;
		actionsByName = new HashMap<String, SpacingRule>();

		setLayout(new GridBagLayout());

		delayPanel = createDelayPanel();

		actionCombo = new JComboBox();
		actionCombo.setRenderer(new NameCellRenderer(this, null));
		actionCombo.addActionListener(new ComboSelectionListener(this));
		if (node != null) {
			for (SpacingRule rule : node.getDefaultBehaviors()) {
				actionsByName.put(rule.getName(), rule);
				actionCombo.addItem(rule.getName());
			}
			actionCombo.setSelectedItem(node.getBehavior().getName());
		}

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		add(actionCombo, constraints);

		constraints.gridy++;
		constraints.gridwidth = 1;
		constraints.weightx = 0.0;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		constraints.fill = GridBagConstraints.NONE;
		add(delayPanel, constraints);

		constraints.gridy++;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), constraints);
	}

	private JPanel createDelayPanel() {
		delaySpinner = ComponentFactory.createSpinner();
		delaySpinner.setModel(new SpinnerNumberModel(new Double(0.0), new Double(0.0), new Double(9999.0), new Double(1.0)));
		delaySpinner.setValue(Double.valueOf(0.0));

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(delaySpinner, constraints);
		return panel;
	}

	// shows the rule and the delay of a setting
	public void bindItem(ValueEntry item) {
		if (node == null) {
			return;
		}
		if (item.getProfile() != null) {
			actionCombo.setSelectedItem(item.getProfile().getName());
			delaySpinner.setValue(new Double(item.getValue() / 1000.0));
		}
	}

	// stores the chosen rule and delay in a setting
	public void unbindItem(ValueEntry item) {
		if (node == null) {
			return;
		}
		item.setProfile(actionsByName.get(actionCombo.getSelectedItem()));
		if (delayPanel.isVisible()) {
			item.setValue((int)(((Double)delaySpinner.getValue()).doubleValue() * 1000.0));
		} else {
			item.setValue(0);
		}
	}

	static Map<String, SpacingRule> getActionsByName(DelayActionPanel panel) {
		return panel.actionsByName;
	}

	static JComboBox getActionCombo(DelayActionPanel panel) {
		return panel.actionCombo;
	}

	static JPanel getDelayPanel(DelayActionPanel panel) {
		return panel.delayPanel;
	}
}
