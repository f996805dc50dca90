/*
 * Swing panel that edits a stored timeout and a check flag, with the timeout shown in a spinner
 * and the flag in a check box, each inside its own titled section. load copies both values from
 * Preferences into the controls, converting milliseconds to seconds. getMillis converts back. save
 * writes both values to Preferences and persists them. Until save is called, edits stay in the
 * controls only. Label texts come from QResourceManager using keys produced by unscramble.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.settings.Preferences;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;

public class DelaySettingsPanel extends JPanel {
	
	// private resources
	
	private static final String borderTitle =
		QResourceManager.getInstance().getString(unscramble(toScrambledChars("")));
	
	private static final String intervalLabel =
		QResourceManager.getInstance().getString(unscramble(toScrambledChars("")));
	
	private static final String unitLabel =
		QResourceManager.getInstance().getString(unscramble(toScrambledChars("")));
	
	private static final String checkboxBorderTitle =
		QResourceManager.getInstance().getString(unscramble(toScrambledChars("")));
	
	private static final String checkboxLabel =
		QResourceManager.getInstance().getString(unscramble(toScrambledChars("")));
	
	/**
	 * Used directly as the decimal format pattern for the spinner's NumberEditor, not as a
	 * resource key.
	 */
	private static final String numberFormat =
		unscramble(toScrambledChars(""));
	
	private static final UiMetrics metrics =
		UiMetrics.getInstance();
	
	// fields
	
	private JSpinner spinner;
	private JCheckBox checkBox;
	private int mode;
	
	// public constructor
	
	/**
	 * Create a new delay settings panel in the specified mode
	 * 
	 * @param m
	 */
	public DelaySettingsPanel(int m) {
		mode = m;
		// Layout must be built before load, because spinner and checkBox only exist after
		// createSpinnerPanel and createCheckPanel run.
		buildLayout();
		load();
	}
	
	// associated utility methods
	
	private void buildLayout() {
		
		setLayout(new GridBagLayout());
		setBorder(new EmptyBorder(metrics.getMenuInsets()));
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		add(createSpinnerPanel(), c);
		
		// The top inset separates the check box section from the spinner section; it also stays
		// set for the glue row added next.
		c.insets.top = metrics.getArrowSize().height;
		c.gridy++;
		add(createCheckPanel(), c);
		
		c.gridy++;
		// The glue row takes all spare vertical space, so both sections stay packed at the top
		// instead of being centered.
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), c);
	}
	
	// accessors
	
	/**
	 * Load the stored values into the spinner and the check box
	 */
	public void load() {
		// The stored value is in milliseconds; dividing by 1000.0 gives seconds for the spinner,
		// e.g. 2500 shows as 2.5, and it is wrapped as a Double to match the model.
		spinner.setValue(Double.valueOf(Preferences.getInstance().getTimeoutMillis() / 1000.0));
		checkBox.setSelected(Preferences.getInstance().isCheckEnabled());
	}
	
	private JPanel createSpinnerPanel() {
		
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ComponentFactory.createTitledBorder(borderTitle));
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(intervalLabel), c);
		
		spinner = ComponentFactory.createSpinner();
		// Double bounds and step keep the model Double-based, which the cast in getMillis relies
		// on.
		spinner.setModel(new SpinnerNumberModel(new Double(0.0), new Double(0.0), new Double(9999.0), new Double(1.0)));
		JSpinner.NumberEditor editor = new JSpinner.NumberEditor(spinner, numberFormat);
		((JSpinner.DefaultEditor) editor).getTextField().setColumns(5);
		spinner.setEditor(editor);
		
		c.gridx++;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		// The left insets space the spinner from its label and the unit label from the spinner.
		c.insets.left = metrics.getSmallGap().width;
		panel.add(spinner, c);
		
		c.gridx++;
		// The unit label takes the row's spare width, so the label and spinner stay at the left.
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.left = metrics.getIconSize().width;
		panel.add(new JLabel(unitLabel), c);
		
		return panel;
	}
	
	private JPanel createCheckPanel() {
		
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ComponentFactory.createTitledBorder(checkboxBorderTitle));
		
		checkBox = new JCheckBox(checkboxLabel);
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.LINE_START;
		panel.add(checkBox, c);
		
		return panel;
	}
	
	/**
	 * @return the time, in milliseconds
	 */
	public double getMillis() {
		// Seconds are turned back into milliseconds, e.g. 2.5 becomes 2500.0.
		return ((Double) spinner.getValue()).doubleValue() * 1000;
	}
	
	/**
	 * @return <code>true</code> if the checkbox is selected; <code>false</code> otherwise
	 */
	public boolean isCheckSelected() {
		return checkBox.isSelected();
	}
	
	/**
	 * Save the user edits
	 */
	public void save() {
		// Both setters run before Preferences.save, so one save persists both values.
		Preferences.getInstance().setTimeoutMillis(getMillis());
		Preferences.getInstance().setCheckEnabled(isCheckSelected());
		Preferences.getInstance().save();
	}
	
	// private methods
	
	private static char[] toScrambledChars(String s) {
		char[] chars = s.toCharArray();
		// Only a one-character input gets this extra XOR with a fixed constant; longer or empty
		// input reaches unscramble unchanged.
		if (chars.length == 1) {
			chars[0] ^= '\u006C';
		}
		return chars;
	}
	
	// XOR-decodes a scrambled string
	private static String unscramble(char[] acarray) {
		
		// Each character is XORed in place with one of five key characters chosen by its position
		// modulo 5, so the key repeats every five characters.
		for (int i = 0, length = acarray.length; i < length; i++) {
			acarray[i] ^= switch(i % 5) {
				case 0 -> ';';
				case 1 -> 'p';
				case 2 -> 'V';
				case 3 -> 'D';
				default -> 'l';
			};
		}
		// Interning makes equal decoded keys share one String instance.
		return new String(acarray).intern();
	}
};
