/*
 * A two-button dialog that edits a delay and a boolean option. createContent stacks two titled
 * sections: a number spinner with a unit label, and a check box. The spinner and check box fields
 * are set only when that content is built, so the delay and checked accessors depend on it having
 * run. A static block resolves the labels and the spinner's number pattern once per class load.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class DelaySettingsDialog extends TwoButtonDialog {
	private static final String spinnerSectionTitle;
	private static final String spinnerLabel;
	private static final String unitLabel;
	private static final String checkBoxSectionTitle;
	private static final String checkBoxLabel;
	private static final String numberPattern;
	private JSpinner spinner;
	private JCheckBox checkBox;

	static {
		// numberPattern is used directly as the spinner's format, while the other five values are
		// keys looked up in the resource manager.
		QResourceManager resources = QResourceManager.getInstance();
		numberPattern = decode(prepare(""));
		spinnerSectionTitle = resources.getString(decode(prepare("")));
		spinnerLabel = resources.getString(decode(prepare("")));
		unitLabel = resources.getString(decode(prepare("")));
		checkBoxSectionTitle = resources.getString(decode(prepare("")));
		checkBoxLabel = resources.getString(decode(prepare("")));
	}
	
	public DelaySettingsDialog(Dialog dialog, boolean modal) {
		// The check box section title also serves as the dialog title.
		super(dialog, checkBoxSectionTitle, modal);
	}
	
	@Override
	protected JComponent createContent() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.LINE_START;
		// Both sections share these constraints and only gridy changes, so each section sits the
		// theme's section spacing below the one above it.
		c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		panel.add(createSpinnerPanel(), c);
		c.gridy++;
		panel.add(createCheckBoxPanel(), c);
		return panel;
	}
	
	private JPanel createSpinnerPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		result.setBorder(ComponentFactory.createTitledBorder(spinnerSectionTitle));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		result.add(new JLabel(spinnerLabel), c);
		spinner = ComponentFactory.createSpinner();
		// Spinner values are Doubles from 0 to 9999 in steps of 1, and getDelay relies on that
		// when it casts the value back to Double.
		SpinnerModel model = new SpinnerNumberModel(new Double(0.0),
			new Double(0.0), new Double(9999.0), new Double(1.0));
		spinner.setModel(model);
		JSpinner.NumberEditor editor = new JSpinner.NumberEditor(spinner, numberPattern);
		JFormattedTextField field = editor.getTextField();
		// Five columns give room for values up to 9999.
		field.setColumns(5);
		spinner.setEditor(editor);
		c.gridx++;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		result.add(spinner, c);
		c.gridx++;
		// The unit label takes the remaining width, which keeps the label and spinner packed at
		// the left.
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.left = ThemeMetrics.getInstance().getTitleGap();
		result.add(new JLabel(unitLabel), c);
		return result;
	}
	
	private JPanel createCheckBoxPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		result.setBorder(ComponentFactory.createTitledBorder(checkBoxSectionTitle));
		checkBox = new JCheckBox(checkBoxLabel);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.LINE_START;
		result.add(checkBox, c);
		return result;
	}
	
	public void setDelay(double delay) {
		// The spinner shows the delay divided by 1000, so a delay of 2500 appears as 2.5. The
		// spinner must already exist, which needs createContent to have run.
		spinner.setValue(delay / 1e3);
	}
	
	public double getDelay() {
		// Multiplies the shown value back by 1000, so a shown 2.5 returns 2500.0.
		return ((Double) spinner.getValue()).doubleValue() * 1e3;
	}
	
	public void setChecked(boolean flag) {
		checkBox.setSelected(flag);
	}
	
	public boolean isChecked() {
		return checkBox.isSelected();
	}

	private static char[] prepare(String s) {
		// Only a one-character input has its character XORed with 0x3b here. Empty or longer input
		// passes to decode unchanged.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x3b;
		}
		return chars;
	}

	// Reverses the XOR encoding of the string literals
	private static String decode(char[] chars) {
		// Each char is XORed in place with a key chosen by index modulo 5, cycling through five
		// keys. For example, index 7 gives 7 % 5 = 2, which selects key 31.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 108;
					break;
				case 1:
					key = 40;
					break;
				case 2:
					key = 31;
					break;
				case 3:
					key = 64;
					break;
				default:
					key = 59;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning lets equal results share one String instance.
		return new String(chars).intern();
	}
}
