/*
 * Options panel that puts a red warning label and one text field above the inherited schedule
 * options, and binds that field to a ProfileItem's value. load and save call the superclass first
 * and then copy the field text to or from the item, so the item must be a ProfileItem or the cast
 * fails. isValid checks only that the field is not blank.
 */
package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.lorrodor.shasta.config.ToolItem;
import com.lorrodor.shasta.config.ProfileItem;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.StringUtils;

class FieldPanel extends ScheduleOptionsPanel {
	
	/**
	 * Created in buildOptionsPanel; load, save and isValid would throw if they ran before the
	 * panel was built.
	 */
	private JTextField field;
	
	private static final String warningText;

	static {
		ResourceManager rm = ResourceManager.getInstance();
		// Resolved once when the class loads and shared by all instances.
		warningText = rm.getString(unscramble(""));
	}

	public FieldPanel() {}

	@Override
	protected JPanel buildOptionsPanel() {
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1D;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		JLabel warning = new JLabel(warningText);
		warning.setForeground(Color.RED);
		p.add(warning, c);
		c.gridy++;
		// Small vertical gap between warning and field, then a larger section gap before the
		// inherited options.
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		field = new JTextField();
		p.add(field, c);
		c.gridy++;
		c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		p.add(super.buildOptionsPanel(), c);
		return p;
	}

	@Override
	public void load(ToolItem action) {
		super.load(action);
		ProfileItem s = (ProfileItem) action;
		field.setText(s.getValue());
	}

	@Override
	public void save(ToolItem action) {
		super.save(action);
		ProfileItem s = (ProfileItem) action;
		s.setValue(field.getText());
	}

	@Override
	public boolean isValid(ToolItem action) {
		ProfileItem s = (ProfileItem) action;
		// Whitespace-only text counts as blank, so it is rejected as well.
		if (StringUtils.isBlank(field.getText()))
			return false;
		return true;
	}

	/**
	 * Decodes an XOR-scrambled string literal.
	 */
	private static String unscramble(String enc) {
		// The key depends on the index mod 5, cycling 97, 20, 45, 50, 14; for example index 6 uses
		// 20.
		char[] c = enc.toCharArray();
		for (int i = 0; i < c.length; i++)
			c[i] ^= i % 5 == 0
				?
				97
				:
				i % 5 == 1
				?
				20
				:
				i % 5 == 2
				?
				45
				:
				i % 5 == 3
				?
				50
				:
				(14);
		return new String(c).intern();
	}

}
