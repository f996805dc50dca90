/*
 * One row for a SettingsItem's descriptor: the descriptor's tool item on the left, and to its
 * right the descriptor's name above a dimmed value label. The row listens to the descriptor and
 * copies the new value of one named property into the value label. release has to be called to
 * remove that listener before the row is dropped.
 */
package com.lorrodor.shasta.dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

class PropertyRowPanel extends JPanel implements PropertyChangeListener {

	/**
	 * Name of the descriptor property whose new value is shown.
	 */
	private static final String PROPERTY_KEY = decode("");

	private SettingsItem node;
	private JLabel valueLabel;

	public PropertyRowPanel(SettingsItem theNode) {
		super(new GridBagLayout());

		setOpaque(false);

		node = theNode;
		// Registered here and removed only in release.
		node.getDescriptor().addPropertyChangeListener(this);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		// A 26-pixel left inset indents the tool item, and 10 pixels separate it from the text.
		gbc.insets = new Insets(0, 26, 0, 10);
		add(node.getDescriptor().createToolItem(), gbc);
		gbc.gridx++;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 0, 0);
		add(buildValuePanel(), gbc);
	}

	private JPanel buildValuePanel() {
		JPanel rv = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		rv.setOpaque(false);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Row 0 holds the name and row 1 the value text, which stays empty until the descriptor
		// fires.
		rv.add(new JLabel(node.getDescriptor().getName4()), gbc);
		gbc.gridy = 1;
		valueLabel = new JLabel("");
		valueLabel.setForeground(SystemColor.controlDkShadow);
		rv.add(valueLabel, gbc);

		return rv;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals(PROPERTY_KEY)) {
			// The new value is expected to be a String; any other type fails the cast.
			valueLabel.setText((String) evt.getNewValue());
		}
	}

	public void release() {
		node.getDescriptor().removePropertyChangeListener(this);
		// Also drops the row's components.
		removeAll();
	}

	// XOR-masks each character with a repeating five-value key
	private static String decode(String theValue) {
		char[] rv = theValue.toCharArray();
		for(int i = 0, l = rv.length; i < l; i++) {
			int mask;
			// Example: index 4 gives 4 % 5 = 4, the default mask 57.
			switch (i % 5) {
			case 0:
				mask = 15;
				break;
			case 1:
				mask = 127;
				break;
			case 2:
				mask = 29;
				break;
			case 3:
				mask = 61;
				break;
			default:
				mask = 57;
				break;
			}
			rv[i] = (char) (rv[i] ^ mask);
		}

		return new String(rv).intern();
	}
}
