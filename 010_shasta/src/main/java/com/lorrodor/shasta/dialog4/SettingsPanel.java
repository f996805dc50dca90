/*
 * Holds the editable search settings for the owning FindReplaceDialog: a search text, a wrap/case
 * checkbox, a two-way choice stored as direction 0 or 1, a three-way choice stored as scope 0, 1
 * or 2, and a start/end range held in two spinners. The constructor builds every widget, so
 * loadFrom and saveTo must only be called after construction, when all fields are set. loadFrom
 * copies a Profile into the widgets and saveTo copies them back. The OK and cancel buttons send
 * their clicks to actionPerformed, which calls back into the owner. All label text comes from
 * static getters on FindReplaceDialog.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

class SettingsPanel extends JPanel implements ActionListener
{
	/**
	 * Receives the cancel and replaceAll callbacks and supplies the root pane whose default button
	 * loadFrom sets.
	 */
	protected FindReplaceDialog owner;

	protected JTextField textField;
	protected JCheckBox checkBox;
	protected JRadioButton firstRadio, secondRadio, thirdRadio;
	protected JRadioButton fourthRadio, fifthRadio;
	/**
	 * Both spinners start with a 0 to 100 model, and loadFrom later swaps in bounds taken from the
	 * profile.
	 */
	protected JSpinner firstSpinner, secondSpinner;
    protected JButton okButton;
	protected JButton cancelButton;

    /**
     * Built once when the class loads; createButtonPanel uses the two entries in reverse order as
     * button labels.
     */
    private static final String[] strings = { decode(""), decode("") };

	public SettingsPanel(FindReplaceDialog dialog)
	{
		super(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();

		owner = dialog;
		
		// creating an input panel

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		add(createInputPanel(), constraints);

		// gluing up

		constraints.gridy++;
		constraints.weightx = 1.0;
		// The glue row takes all spare vertical space (weighty 1), which keeps the input panel at
		// the top and the button row at the bottom.
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;

		add(Box.createGlue(), constraints);

		// creating a button panel

		constraints.gridy++;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// The top inset set here applies only to the button row, because it is the last component
		// added with these constraints.
		constraints.insets.top = FindReplaceDialog.getLabelMetrics().
				getButtonInsets().top;

		add(createButtonPanel(), constraints);
	}

	protected JPanel createInputPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();

		// creating a name panel

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		panel.add(createNamePanel(), constraints);
		
		// creating a checkbox

		constraints.gridy++;
		constraints.insets.top = FindReplaceDialog.getLabelMetrics().getSectionGapSize().height;
		// With weightx 0 and fill NONE the checkbox keeps its preferred size, and it still spans
		// both columns because gridwidth is still 2.
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;

		checkBox = new JCheckBox(FindReplaceDialog.getWrapLabel());
		panel.add(checkBox, constraints);
		
		// creating radio panel

		constraints.gridy++;
		constraints.insets.top = FindReplaceDialog.getLabelMetrics().getSectionGapSize().height;
		// Setting gridwidth back to 1 puts the radio and spinner panels side by side in one row,
		// each with weightx 1; both keep the top section gap set above.
		constraints.gridwidth = 1;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		panel.add(createRadioPanel(), constraints);

		// creating spinner panel

		constraints.gridx++;
		// Only the second column gets this left gap, which separates the two titled panels.
		constraints.insets.left = FindReplaceDialog.getLabelMetrics().getSpacerSize().width;

		panel.add(createSpinnerPanel(), constraints);

		return panel;
	}

	protected JPanel createNamePanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();

		// making label

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;

		panel.add(new JLabel(FindReplaceDialog.getFindLabel()), constraints);

		// making text field
		
		constraints.gridy++;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// The gap goes above the text field only, separating it from its label.
		constraints.insets.top = FindReplaceDialog.getLabelMetrics().getVerticalGapSize().height;

		textField = new JTextField();

		panel.add(textField, constraints);
		
		return panel;
	}

	protected JPanel createRadioPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());

		panel.setBorder(new TitledBorder(FindReplaceDialog.getFindTitle()));

		GridBagConstraints constraints = new GridBagConstraints();

		// making a radio panel
		
		firstRadio = new JRadioButton(FindReplaceDialog.getReplaceLabel());
		secondRadio = new JRadioButton(FindReplaceDialog.getOkLabel());
		
		// The group makes the two radios mutually exclusive; neither starts selected, and loadFrom
		// sets the selection from the profile.
		ButtonGroup group = new ButtonGroup();

		group.add(firstRadio);
		group.add(secondRadio);

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;

		panel.add(firstRadio, constraints);

		constraints.gridy++;

		panel.add(secondRadio, constraints);

		// gluing up

		constraints.gridy++;
		// The horizontal glue fills spare width so the radios stay against the left edge.
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		panel.add(Box.createGlue(), constraints);

		return panel;
	}

	protected JPanel createSpinnerPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());

		panel.setBorder(new TitledBorder(FindReplaceDialog.getCancelLabel()));

		GridBagConstraints constraints = new GridBagConstraints();

		// making a spinner panel

		thirdRadio = new JRadioButton(FindReplaceDialog.getCloseLabel());
		fourthRadio = new JRadioButton(FindReplaceDialog.getNotFoundLabel());
		fifthRadio = new JRadioButton(FindReplaceDialog.getCountLabel());
		firstSpinner = ComponentFactory.createSpinner();
		firstSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));
		secondSpinner = ComponentFactory.createSpinner();
		secondSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));

		ButtonGroup group = new ButtonGroup();

		group.add(thirdRadio);
		group.add(fourthRadio);
		group.add(fifthRadio);

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		// The first radio spans all five columns so it does not widen the spinner columns of the
		// row below.
		constraints.gridwidth = 5;

		panel.add(thirdRadio, constraints);
		
		constraints.gridy++;
		constraints.gridwidth = 1;

		panel.add(fourthRadio, constraints);

		constraints.gridx++;
		// This left inset stays in effect for the first spinner, the label and the second spinner
		// until it is reset to 0 for the last radio.
		constraints.insets.left = FindReplaceDialog.getFieldMetrics().getTitleGapSize().width;

		panel.add(firstSpinner, constraints);

		constraints.gridx++;

		panel.add(new JLabel(FindReplaceDialog.getReplaceAllLabel()), constraints);

		constraints.gridx++;

		panel.add(secondSpinner, constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridwidth = 5;
		constraints.insets.left = 0;

		panel.add(fifthRadio, constraints);

		// gluing up

		constraints.gridy++;
		constraints.weightx = 1.0;
		constraints.gridwidth = 5;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		panel.add(Box.createGlue(), constraints);

		return panel;
	}

	protected JPanel createButtonPanel()
	{
		AbstractButton buttons[] = new AbstractButton[2];
		// Passing the labels as strings[1] then strings[0] makes the first filled array entry the
		// OK button and the second the cancel button.
		JPanel panel = ComponentFactory.createButtonRow(
				new String[] { strings[1], strings[0] }, this, buttons);
		
		okButton = (JButton)buttons[0];
		cancelButton = (JButton)buttons[1];

		return panel;
	}
	
	// callbacks

	@Override
	public void actionPerformed(ActionEvent actionEvent)
	{
		// A cancel click calls owner.cancel() and, while the shared stopFlag is 0, returns before
		// the OK check; an OK click passes this panel to owner.replaceAll.
		if (actionEvent.getSource() == cancelButton) {
			owner.cancel();
			if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) {
				return;
			}
		}
		if (actionEvent.getSource() == okButton)
		{
			owner.replaceAll(this);
		}
	}
	
	// save the data inside a profile

	public void saveTo(Profile profile)
	{
		// The flag is read once so that every branch below tests the same value.
		int  flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
		profile.setSearchText(textField.getText());
		profile.setCaseSensitive(checkBox.isSelected());
		// The first radio maps to direction 0; any other state, including neither radio selected,
		// gives direction 1.
		if (firstRadio.isSelected()) {
			profile.setDirection(0);
			if (flag != 0) {
				profile.setDirection(1);
			}
		}
		else {
			profile.setDirection(1);
		}
		// With stopFlag 0, the third radio saves scope 0, the fourth saves scope 1 together with
		// both spinner values, and any other state falls through to scope 2.
		if (thirdRadio.isSelected()) {
			profile.setScope(0);
			if (flag == 0) {
				return;
			}
		}
		if (fourthRadio.isSelected())
		{
			profile.setScope(1);
			profile.setRangeStart(((Integer)firstSpinner.getValue()).intValue());
			profile.setRangeEnd(((Integer)secondSpinner.getValue()).intValue());
			if (flag == 0) {
				return;
			}
		}
		profile.setScope(2);
	}

	// load the data from a profile

	public void loadFrom(Profile profile)
	{
		textField.setText(profile.getSearchText());
		checkBox.setSelected(profile.isCaseSensitive());
		firstRadio.setSelected(profile.getDirection() == 0);
		secondRadio.setSelected(profile.getDirection() == 1);
		thirdRadio.setSelected(profile.getScope() == 0);
		fourthRadio.setSelected(profile.getScope() == 1);
		fifthRadio.setSelected(profile.getScope() == 2);

		// Both range values are clamped to 1..pageCount; with 10 pages, a start of 0 becomes
		// max(1, min(10, 0)) = 1 and an end of 15 becomes min(10, 15) = 10.
		int minimum = 1;
		int maximum = profile.getPageCount();
		int firstValue = Math.max(minimum, Math.min(maximum, profile.getRangeStart()));
		int secondValue = Math.max(minimum, Math.min(maximum, profile.getRangeEnd()));

		SpinnerNumberModel model = (SpinnerNumberModel)firstSpinner.getModel();
		// The minimum is set, then the clamped value, then the maximum taken from the page count.
		model.setMinimum(new Integer(minimum));
		model.setValue(new Integer(firstValue));
		model.setMaximum(new Integer(maximum));

		model = (SpinnerNumberModel)secondSpinner.getModel();
		model.setMinimum(new Integer(minimum));
		model.setValue(new Integer(secondValue));
		model.setMaximum(new Integer(maximum));

		// For scope 1 the profile's own range values are written again, replacing the clamped
		// values set above.
		if (profile.getScope() == 1)
		{
			firstSpinner.setValue(new Integer(profile.getRangeStart()));
			secondSpinner.setValue(new Integer(profile.getRangeEnd()));
		}

		textField.requestFocus();
		// Making OK the default button lets the Enter key in the focused text field trigger it.
		owner.getRootPane().setDefaultButton(okButton);
	}

	// reveal a protected string

	private static String decode(String text)
	{
		// Each character is XORed with one of five keys picked by its index mod 5, so index 7 uses
		// key 93; the result is interned.
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 60;
				break;
			case 1:
				key = 22;
				break;
			case 2:
				key = 93;
				break;
			case 3:
				key = 76;
				break;
			default:
				key = 59;
				break;
			}
			chars[index] = (char)(chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
