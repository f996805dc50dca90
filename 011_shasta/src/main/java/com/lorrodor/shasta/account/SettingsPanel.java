/*
 * Edits the options of a PageExportFormat: two plain check boxes, an optional custom text value,
 * an optional numeric limit and an optional duration entered as hours, minutes and seconds. The
 * constructor builds every control, loadSettings copies a format into them and saveSettings writes
 * them back. Check boxes that gate another control get listeners built with this panel, and the
 * static accessors at the end hand the private controls to other classes in the package.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.view.NamedItem;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.export2.PageExportFormat;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.StringUtils;

class SettingsPanel extends JPanel implements PanelListener {

	/**
	 * Labels are looked up once at class load, each key passing through xorChars and then
	 * decodeString.
	 */
	private static final String firstCheckLabel = ResourceManager.getInstance().getString(decodeString(xorChars("")));
	private static final String secondCheckLabel = ResourceManager.getInstance().getString(decodeString(xorChars("")));
	private static final String customValueLabel = ResourceManager.getInstance().getString(decodeString(xorChars("")));
	private static final String limitLabel = ResourceManager.getInstance().getString(decodeString(xorChars("")));
	private static final String durationLabel = ResourceManager.getInstance().getString(decodeString(xorChars("")));
	private static final String unitsLabel = ResourceManager.getInstance().getString(decodeString(xorChars("")));

	private JCheckBox firstCheckBox;
	private JCheckBox secondCheckBox;
	private JCheckBox customValueCheckBox;
	private JTextField customValueField;
	private JCheckBox limitCheckBox;
	private JSpinner limitSpinner;
	private JCheckBox durationCheckBox;
	private JSpinner hoursSpinner;
	private JSpinner minutesSpinner;
	private JSpinner secondsSpinner;
	private JLabel unitLabel;

	/**
	 * Pattern for the limit spinner's number editor, built the same way as the label keys.
	 */
	private static String numberFormat = decodeString(xorChars(""));

	public SettingsPanel() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(createOptionsPanel(), c);

		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 2;
		c.weightx = 1;
		// The glue absorbs all extra height, keeping the options at the top of the panel.
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), c);
	}

	protected JPanel createOptionsPanel() {

		boolean alternate = (LoggerFactory.stopFlag != 0);
		JPanel panel = new JPanel(new GridBagLayout());

		firstCheckBox = new JCheckBox(firstCheckLabel);
		secondCheckBox = new JCheckBox(secondCheckLabel);

		customValueCheckBox = new JCheckBox(customValueLabel);
		// The gating check boxes get listeners that receive this panel; loadSettings sets the
		// matching enabled state itself because setSelected does not fire action events.
		customValueCheckBox.addActionListener(new CustomValueCheckListener(this));
		customValueField = new JTextField();
		customValueField.setColumns(20);
		limitCheckBox = new JCheckBox(limitLabel);
		limitCheckBox.addActionListener(new CheckBoxEnabler(this));
		limitSpinner = ComponentFactory.createSpinner();
		// Limit runs from 0 to 100 in steps of 1; 0 is also what saveSettings stores when the
		// limit is off.
		limitSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));
		limitSpinner.setEditor(new JSpinner.NumberEditor(limitSpinner,
				numberFormat));

		durationCheckBox = new JCheckBox(durationLabel);
		durationCheckBox.addActionListener(new ButtonGroupEnabler(this));

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.weightx = 1.0;
		// The first two rows span both columns; later rows put a check box in column 0 and its
		// control in column 1, indented by the vertical gap.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		panel.add(firstCheckBox, c);
		c.gridy++;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		panel.add(secondCheckBox, c);
		c.gridy++;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		c.gridwidth = 1;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		panel.add(customValueCheckBox, c);
		c.gridx++;
		c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		panel.add(customValueField, c);
		c.gridx = 0;
		c.gridy++;
		c.insets.left = 0;
		panel.add(limitCheckBox, c);
		c.gridx++;
		c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		panel.add(limitSpinner, c);
		c.gridx = 0;
		c.gridy++;
		c.insets.left = 0;
		panel.add(durationCheckBox, c);
		c.gridx++;
		c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		panel.add(createDurationPanel(), c);
		if(BaseAction.toggled) {
			NamedItem.flagged = !alternate;
		}
		return panel;
	}

	private JPanel createDurationPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		// Hours are capped at 10 and minutes and seconds at 59, so the largest duration
		// saveSettings can build is 39,599,000 ms, well inside int range.
		hoursSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 10, 1));
		minutesSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
		secondsSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
		c.gridx = 0;
		c.insets.left = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		// Internal padding enlarges each spinner beyond its preferred size; the top inset applies
		// to every cell, the unit label included.
		c.ipady = 3;
		c.ipadx = 8;
		panel.add(hoursSpinner, c);
		c.gridx++;
		c.insets.left = ThemeMetrics.getInstance().getLineGap();
		panel.add(minutesSpinner, c);
		c.gridx++;
		panel.add(secondsSpinner, c);
		c.gridx++;
		c.insets.left = 10;
		unitLabel = new JLabel(unitsLabel);
		panel.add(unitLabel, c);
		return panel;
	}

	public void loadSettings(PageExportFormat format) {
		// Everything is cleared first so nothing from a previously loaded format survives when the
		// new one leaves a field off.
		firstCheckBox.setSelected(false);
		secondCheckBox.setSelected(false);
		customValueCheckBox.setSelected(false);
		customValueField.setText("");

		if(format.isFirstEnabled()) {
			firstCheckBox.setSelected(true);
		}

		if(format.isSecondEnabled()) {
			secondCheckBox.setSelected(true);
			// The custom value is restored only while the second option is on and the value is not
			// blank; otherwise the box stays unchecked and the field empty.
			boolean use = !StringUtils.isBlank(format.getCustomValue());
			customValueCheckBox.setSelected(use);

			if(use) {
				customValueField.setText(format.getCustomValue());
			}
		}

		customValueField.setEnabled(customValueCheckBox.isSelected());

		// A positive limit checks the box; the spinner receives the stored limit either way, so 0
		// shows when the option is off.
		boolean use = format.getLimit() > 0;
		limitCheckBox.setSelected(use);
		limitSpinner.setValue(new Integer(format.getLimit()));
		limitSpinner.setEnabled(limitCheckBox.isSelected());

		// The duration is kept in milliseconds.
		int time = format.getDuration();
		durationCheckBox.setSelected(time != 0);
		hoursSpinner.setEnabled(time != 0);
		minutesSpinner.setEnabled(time != 0);
		secondsSpinner.setEnabled(time != 0);
		unitLabel.setEnabled(time != 0);

		// Split milliseconds into whole hours, minutes and seconds, dropping anything under a
		// second: 3,725,400 gives hh 1, hmod 125,400, mm 2, mmod 5,400, ss 5.
		int hh = time / 3600000;
		int hmod = time % 3600000;
		int mm = hmod / 60000;
		int mmod = hmod % 60000;
		int ss = mmod / 1000;

		hoursSpinner.setValue(new Integer(hh));
		minutesSpinner.setValue(new Integer(mm));
		secondsSpinner.setValue(new Integer(ss));
	}

	public void saveSettings(PageExportFormat format) {
		boolean alternate = (LoggerFactory.stopFlag != 0);
		format.setFirstEnabled(firstCheckBox.isSelected());
		format.setSecondEnabled(secondCheckBox.isSelected());

		// The custom text can be kept only when both the second option and its check box are on;
		// any other combination stores an empty string.
		if(secondCheckBox.isSelected() && customValueCheckBox.isSelected()) {
			format.setCustomValue(customValueField.getText());
			if(alternate) {
				format.setCustomValue("");
			}
		} else {
			format.setCustomValue("");
		}

		if(limitCheckBox.isSelected()) {
			format.setLimit(((Integer)limitSpinner.getValue()).intValue());
			if(alternate) {
				format.setLimit(0);
			}
		} else {
			format.setLimit(0);
		}

		// Spinner values are read even when the duration is off but used only if its box is
		// checked: 1 h 2 min 5 s becomes 3,725,000 ms, while an unchecked box saves 0.
		int hh = ((Integer)hoursSpinner.getValue()).intValue();
		int mm = ((Integer)minutesSpinner.getValue()).intValue();
		int ss = ((Integer)secondsSpinner.getValue()).intValue();
		int time = 0;
		if(durationCheckBox.isSelected()) {
			time = hh * 3600000 + mm * 60000 + ss * 1000;
		}

		format.setDuration(time);
	}

	public boolean isValid(PageExportFormat format) {
		return true;
	}

	static JCheckBox getCustomValueCheckBox(SettingsPanel panel) {
		// Package-level static accessors return the controls of the given panel to other classes
		// in the package.
		return panel.customValueCheckBox;
	}

	static JTextField getCustomValueField(SettingsPanel panel) {
		return panel.customValueField;
	}

	static JCheckBox getLimitCheckBox(SettingsPanel panel) {
		return panel.limitCheckBox;
	}

	static JSpinner getLimitSpinner(SettingsPanel panel) {
		return panel.limitSpinner;
	}

	static JCheckBox getDurationCheckBox(SettingsPanel panel) {
		return panel.durationCheckBox;
	}

	static JSpinner getHoursSpinner(SettingsPanel panel) {
		return panel.hoursSpinner;
	}

	static JSpinner getMinutesSpinner(SettingsPanel panel) {
		return panel.minutesSpinner;
	}

	static JSpinner getSecondsSpinner(SettingsPanel panel) {
		return panel.secondsSpinner;
	}

	static JLabel getUnitLabel(SettingsPanel panel) {
		return panel.unitLabel;
	}

	// Reverses the XOR encoding of a resource key.
	private static String decodeString(char[] s) {
		// The key cycles every five positions; the array passed in is overwritten and the interned
		// result returned.
		for(int i=0, limit=s.length; i<limit; i++) {
			switch(i % 5) {
			case 0: s[i] = (char) (s[i] ^ 55); break;
			case 1: s[i] = (char) (s[i] ^ 58); break;
			case 2: s[i] = (char) (s[i] ^ 25); break;
			case 3: s[i] = (char) (s[i] ^ 45); break;
			default: s[i] = (char) (s[i] ^ 39); break;
			}
		}
		return new String(s).intern();
	}

	private static char[] xorChars(String s) {
		char[] chars = s.toCharArray();
		// Only a one-character array is changed, XORed with 39; any other length comes back as is.
		// decodeString then applies 55 at position 0, so for such a char the two steps combine to
		// an XOR with 16.
		if(chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 39);
		}
		return chars;
	}

}
