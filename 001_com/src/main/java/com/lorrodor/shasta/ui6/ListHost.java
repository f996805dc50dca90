/*
 * Settings page that edits the CurveSettings of a Document2 through titled sub-panels stacked in
 * one GridBagLayout column: a delay spinner, a count spinner, an optional type combo, a duration
 * spinner and a flag checkbox. The delay and duration spinners show seconds while the settings
 * hold whole milliseconds, so loadFrom divides by 1000 and saveTo multiplies by 1000 and
 * truncates. The type panel is built only when the application title equals formats[1]; otherwise
 * typeCombo stays null and both loadFrom and saveTo skip it. Each builder returns its panel and
 * also assigns the control field that loadFrom and saveTo use, so the constructor must run before
 * either of them.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.CurveSettings;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ZoomLevel3;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.session.BaseApplication;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class ListHost extends JPanel implements SettingsPage
{
	/**
	 * formats[0] is the number pattern for both seconds spinners, and formats[1] is compared with
	 * the application title to decide whether the type panel is shown.
	 */
	private static final String[] formats = new String[2]; 
	static
	{
		formats[0] = fromXorChars(toXorChars(""));
		formats[1] = fromXorChars(toXorChars(""));
	}
	
	private static final String delayTitle = QResourceManager.getInstance().getString(
		fromXorChars(toXorChars("")));
	private static final String delayLabel = QResourceManager.getInstance().getString(
		fromXorChars(toXorChars("")));
	private static final String secondsUnit = QResourceManager.getInstance().getString(
		fromXorChars(toXorChars("")));

	private static final String countTitle = QResourceManager.getInstance().getString(
		fromXorChars(toXorChars("")));
	private static final String countLabel = QResourceManager.getInstance().getString(
		fromXorChars(toXorChars("")));
	private static final String countUnit = QResourceManager.getInstance().getString(
		fromXorChars(toXorChars("")));

	private static final String typeTitle = QResourceManager.getInstance().getString(
		fromXorChars(toXorChars("")));
	private static final String typeLabel = QResourceManager.getInstance().getString(
		fromXorChars(toXorChars("")));

	private static final String durationTitle = QResourceManager.getInstance().getString(
		fromXorChars(toXorChars("")));
	private static final String durationLabel = QResourceManager.getInstance().getString(
		fromXorChars(toXorChars("")));

	private static final String flagTitle = QResourceManager.getInstance().getString(
		fromXorChars(toXorChars("")));
	private static final String flagText = QResourceManager.getInstance().getString(
		fromXorChars(toXorChars("")));
	private static final String flagLabel = QResourceManager.getInstance().getString(
		fromXorChars(toXorChars("")));
	
	private static final LookAndFeelMetrics metrics = LookAndFeelMetrics.getInstance();
	private JSpinner delaySpinner;
	private JSpinner countSpinner;
	private JSpinner durationSpinner;
	private JComboBox typeCombo;
	private JCheckBox flagCheck;
	
	public ListHost(int widget) 
	{
		setLayout(new GridBagLayout());
		GridBagConstraints con = new GridBagConstraints();
		
		con.gridx = 0;
		con.gridy = 0;
		con.weightx = 1.0;
		con.weighty = 0.0;
		con.anchor = GridBagConstraints.NORTHWEST;
		con.fill = GridBagConstraints.HORIZONTAL;
		// The bottom inset of one minimum button height separates the sub-panels; it applies to
		// all of them because con is shared.
		con.insets = new Insets(0, 0, metrics.getMinimumButtonSize().height, 0);
		add(buildDelayPanel(widget), con);
		
		con.gridy++;
		add(buildCountPanel(widget), con);
		// Rows are numbered by incrementing gridy, so leaving out the type panel leaves no empty
		// row.
		if (BaseApplication.getInstance().getTitle().equals(formats[1]))
		{
			con.gridy++;
			add(buildTypePanel(widget), con);
		}
		
		con.gridy++;
		add(buildDurationPanel(widget), con);
		con.gridy++;
		add(buildFlagPanel(widget), con);
		con.gridy++;
		con.weightx = 1.0;
		con.weighty = 1.0;
		con.fill = GridBagConstraints.BOTH;
		// The vertical glue takes all leftover height, so the sub-panels stay packed at the top.
		add(Box.createVerticalGlue(), con);
	}

	/**
	 * The text spans all three columns; below it sit the spinner, the unit label and glue that
	 * takes spare width so the spinner and label stay at the left.
	 */
	private JComponent buildDelayPanel(int width) 
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints con = new GridBagConstraints();
		
		con.gridx = 0;
		con.gridy = 0;
		con.weightx = 1.0;
		con.fill = GridBagConstraints.HORIZONTAL;
		con.gridwidth = 3;
		panel.add(DialogFactory.createTextArea(delayLabel, width), con);
		
		con.gridy++;
		// con.insets is the default Insets of this new constraints object, so setting top here
		// affects only this panel's later rows.
		con.insets.top = metrics.getMinimumButtonSize().height;
		con.fill = GridBagConstraints.NONE;
		con.weightx = 0.0;
		con.anchor = GridBagConstraints.WEST;
		con.gridwidth = 1;
		delaySpinner = DialogFactory.createSpinner();
		// The model holds Doubles from 0 to 9999 seconds in steps of 1.0. Double values are
		// required because saveTo casts getValue() to Double, and an integer model would make that
		// cast fail.
		delaySpinner.setModel(new SpinnerNumberModel(new Double(0.0), new Double(0.0), new Double(9999), new Double(1.0)));
		JSpinner.NumberEditor editor = new JSpinner.NumberEditor(delaySpinner, formats[0]);
		((JSpinner.DefaultEditor)editor).getTextField().setColumns(5);
		delaySpinner.setEditor(editor);
		panel.add(delaySpinner, con);
		
		con.gridx++;
		// The gap between the spinner and its unit label is one icon width.
		con.insets.left = metrics.getIconSize().width;
		panel.add(new JLabel(secondsUnit), con);
		
		con.gridx++;
		con.insets.left = 0;
		con.weightx = 1.0;
		con.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), con);
		
		panel.setBorder(DialogFactory.createTitledBorder(delayTitle));
		return panel;
	}

	private JComponent buildCountPanel(int width) 
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints con = new GridBagConstraints();
		
		con.gridx = 0;
		con.gridy = 0;
		con.weightx = 1.0;
		con.fill = GridBagConstraints.HORIZONTAL;
		con.gridwidth = 3;
		panel.add(DialogFactory.createTextArea(countLabel, width), con);
		
		con.gridy++;
		con.insets.top = metrics.getMinimumButtonSize().height;
		con.fill = GridBagConstraints.NONE;
		con.weightx = 0.0;
		con.anchor = GridBagConstraints.WEST;
		con.gridwidth = 1;
		countSpinner = DialogFactory.createSpinner();
		// Integer model from 1 to 9999 with step 10, so one step up from 1 gives 11. saveTo casts
		// the value to Integer, so the model must keep Integer values.
		countSpinner.setModel(new SpinnerNumberModel(1, 1, 9999, 10));
		
		panel.add(countSpinner, con);
		
		con.gridx++;
		con.insets.left = metrics.getIconSize().width;
		panel.add(new JLabel(countUnit), con);
		
		con.gridx++;
		con.insets.left = 0;
		con.weightx = 1.0;
		con.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), con);
		
		panel.setBorder(DialogFactory.createTitledBorder(countTitle));
		return panel;
	}

	/**
	 * The text spans only two columns because the row below holds just the combo and the glue.
	 */
	private JComponent buildTypePanel(int width) 
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints con = new GridBagConstraints();
		
		con.gridx = 0;
		con.gridy = 0;
		con.weightx = 1.0;
		con.fill = GridBagConstraints.HORIZONTAL;
		con.gridwidth = 2;
		panel.add(DialogFactory.createTextArea(typeLabel, width), con);
		
		con.gridy++;
		con.insets.top = metrics.getMinimumButtonSize().height;
		con.fill = GridBagConstraints.NONE;
		con.weightx = 0.0;
		con.anchor = GridBagConstraints.WEST;
		con.gridwidth = 1;
		
		// The items are ZoomLevel3.VALUES, drawn by NamedCellRenderer; saveTo casts the selected
		// item back to ZoomLevel3.
		typeCombo = new JComboBox(ZoomLevel3.VALUES);
		typeCombo.setRenderer(new NamedCellRenderer(this));
		panel.add(typeCombo, con);
		
		con.gridx++;
		con.insets.left = 0;
		con.weightx = 1.0;
		con.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), con);
		
		panel.setBorder(DialogFactory.createTitledBorder(typeTitle));
		return panel;
	}

	/**
	 * Built the same way as the delay panel, with the same range, pattern, column count and
	 * seconds label, but it is tied to the capacity setting.
	 */
	private JComponent buildDurationPanel(int width) 
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints con = new GridBagConstraints();
		
		con.gridx = 0;
		con.gridy = 0;
		con.weightx = 1.0;
		con.fill = GridBagConstraints.HORIZONTAL;
		con.gridwidth = 3;
		panel.add(DialogFactory.createTextArea(durationLabel, width), con);
		
		con.gridy++;
		con.insets.top = metrics.getMinimumButtonSize().height;
		con.fill = GridBagConstraints.NONE;
		con.weightx = 0.0;
		con.anchor = GridBagConstraints.WEST;
		con.gridwidth = 1;
		
		durationSpinner = DialogFactory.createSpinner();
		durationSpinner.setModel(new SpinnerNumberModel(new Double(0.0), new Double(0.0), new Double(9999), new Double(1.0)));
		JSpinner.NumberEditor editor = new JSpinner.NumberEditor(durationSpinner, formats[0]);
		((JSpinner.DefaultEditor)editor).getTextField().setColumns(5);
		durationSpinner.setEditor(editor);
		
		panel.add(durationSpinner, con);
		
		con.gridx++;
		con.insets.left = metrics.getIconSize().width;
		panel.add(new JLabel(secondsUnit), con);
		
		con.gridx++;
		con.insets.left = 0;
		con.weightx = 1.0;
		con.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), con);
		
		panel.setBorder(DialogFactory.createTitledBorder(durationTitle));
		return panel;
	}

	/**
	 * Two rows: text above a single checkbox. With no third column, gridwidth stays at its default
	 * of 1.
	 */
	private JComponent buildFlagPanel(int width) 
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints con = new GridBagConstraints();
		
		con.gridx = 0;
		con.gridy = 0;
		con.weightx = 1.0;
		con.fill = GridBagConstraints.HORIZONTAL;
		con.gridx = 0;
		con.gridy = 0;
		con.weightx = 1.0;
		con.fill = GridBagConstraints.HORIZONTAL;
		
		panel.add(DialogFactory.createTextArea(flagLabel, width), con);
		con.gridy++;
		con.insets.top = metrics.getMinimumButtonSize().height;
		con.weightx = 0.0;
		con.fill = GridBagConstraints.NONE;
		con.anchor = GridBagConstraints.WEST;
		flagCheck = new JCheckBox(flagText);
		panel.add(flagCheck, con);
		
		panel.setBorder(DialogFactory.createTitledBorder(flagTitle));
		return panel;
	}

	public void onAttach(Document2 document) {}

	/**
	 * Millisecond settings become seconds: a getMaxItems value of 2500 shows as 2.5 in
	 * delaySpinner. The count value is shown unchanged.
	 */
	public void loadFrom(Document2 document) 
	{
		CurveSettings sections = document.getSections();
		
		delaySpinner.setValue(new Double(sections.getMaxItems() / 1000.0));
		countSpinner.setValue(new Integer(sections.getMinItems()));
		durationSpinner.setValue(new Double(sections.getCapacity() / 1000.0));
		// typeCombo is null when the type panel was not built, and then the stored type is left
		// alone.
		if (typeCombo != null)
		{
			typeCombo.setSelectedItem(sections.getType());
		}
		flagCheck.setSelected(sections.isActive());
	}

	public void saveTo(Document2 document) 
	{
		CurveSettings sections = document.getSections();
		
		// Seconds become milliseconds and the cast truncates: 2.5 becomes 2500, and 0.0015 becomes
		// 1.5 and then 1.
		sections.setMaxItems((int)(((Double)delaySpinner.getValue()).doubleValue() * 1000.0));
		sections.setMinItems(((Integer)countSpinner.getValue()).intValue());
		sections.setCapacity((int)(((Double)durationSpinner.getValue()).doubleValue() * 1000.0));
		if (typeCombo != null)
		{
			// When typeCombo is null, the stored type keeps its current value.
			sections.setType((ZoomLevel3)typeCombo.getSelectedItem());
		}
		sections.setActive(flagCheck.isSelected());
	}

	/**
	 * This page never blocks saving; the spinner models already limit the ranges.
	 */
	public boolean isValid(Document2 document) 
	{
		return true;
	}

	public void onDetach(Document2 document) {}
	/**
	 * Only a one-character input has its character XORed with a fixed value; input of any other
	 * length comes back unchanged.
	 */
	private static char[] toXorChars(String s) {
		char[] out = s.toCharArray(); if (out.length == 1) {out[0] ^= 123;} return out;
	}
	// XORs the characters with a repeating five-value key and interns the result.
	private static String fromXorChars(char[] cs) {
		int i = 0; int n = cs.length; while (i < n) {switch(i % 5) {case 0: cs[i] ^= 124; break; case 1: cs[i] ^= 50; break; case 2: cs[i] ^= 91; break; case 3: cs[i] ^= 84; break; default: cs[i] ^= 123; break;} ++i;} return new String(cs).intern();
	}
}
