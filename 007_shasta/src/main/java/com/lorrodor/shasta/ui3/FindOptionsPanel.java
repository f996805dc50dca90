/*
 * Builds an options page for its FindReplaceDialog owner: a text field, a check box, a two-choice
 * mode group, a three-choice level group whose middle choice carries two spinners, and an
 * apply/cancel button row below. loadFrom copies a Settings object into these controls and saveTo
 * copies them back, using the same number codes for the radio groups. Button clicks go through
 * actionPerformed to the owner. The build methods run from the constructor and assign the control
 * fields, so loadFrom and saveTo work only after construction.
 */
package com.lorrodor.shasta.ui3;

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

import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.LoggerFactory;

class FindOptionsPanel extends JPanel implements ActionListener
{
	/**
	 * Receives the cancel and replaceWithWrap calls from the buttons, and loadFrom makes
	 * applyButton its root pane's default button.
	 */
	protected FindReplaceDialog owner;
	protected JTextField textField;
	protected JCheckBox checkBox;
	protected JRadioButton modeOneRadio;
	protected JRadioButton modeTwoRadio;
	protected JRadioButton levelOneRadio;
	protected JRadioButton levelTwoRadio;
	protected JRadioButton levelThreeRadio;
	protected JSpinner startSpinner;
	protected JSpinner endSpinner;
	protected JButton applyButton;
	protected JButton cancelButton;

	/**
	 * Captions for the button row, the first for applyButton and the second for cancelButton,
	 * since buildButtonPanel reads the buttons back by index.
	 */
	private static final String[] labels = {decode(""), decode("")};

	// Reverses the XOR encoding applied to the button labels
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();

		for(int index = 0; index < chars.length; index++)
		{
			int key;

			switch(index % 5)
			{
				case 0:
					key = 78;
					break;
				case 1:
					key = 117;
					break;
				case 2:
					key = 67;
					break;
				case 3:
					key = 91;
					break;
				default:
					key = 43;
					break;
			}

			chars[index] = (char) (chars[index] ^ key);
		}

		return new String(chars).intern();
	}

	public FindOptionsPanel(FindReplaceDialog dialog)
	{
		super(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();

		owner = dialog;

		// Row 0: the general panel fills the width but keeps its preferred height.
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		add(buildGeneralPanel(), constraints);

		// Row 1: glue with weighty 1 takes all spare height, which pushes the button row to the
		// bottom.
		++constraints.gridy;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;

		add(Box.createGlue(), constraints);

		++constraints.gridy;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = FindReplaceDialog.getButtonRowMetrics().getContentInsets().top;

		add(buildButtonPanel(), constraints);
	}

	protected JPanel buildGeneralPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		// The text panel spans both columns of the row that the mode and spinner panels share
		// below it.
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		panel.add(buildTextPanel(), constraints);

		++constraints.gridy;
		// GridBagLayout copies the constraints on each add, so changing this one object afterwards
		// only affects later components.
		constraints.insets.top = FindReplaceDialog.getCheckBoxMetrics().getHeaderSpacing().height;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;

		checkBox = new JCheckBox(FindReplaceDialog.getFindLabelText());
		panel.add(checkBox, constraints);

		++constraints.gridy;
		constraints.insets.top = FindReplaceDialog.getOptionsMetrics().getSectionSpacing().height;
		constraints.gridwidth = 1;
		// Both bordered panels have weightx 1 and split the extra width equally; the top inset set
		// just before stays for the spinner panel too, so the two line up.
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		panel.add(buildModePanel(), constraints);

		++constraints.gridx;
		// Only the second column gets a left gap.
		constraints.insets.left = FindReplaceDialog.getScopeMetrics().getSectionSpacing().width;

		panel.add(buildSpinnerPanel(), constraints);

		return panel;
	}

	protected JPanel buildTextPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;

		JLabel label = new JLabel(FindReplaceDialog.getReplaceLabelText());
		panel.add(label, constraints);

		++constraints.gridy;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = FindReplaceDialog.getFieldMetrics().getSmallGap().height;

		textField = new JTextField();
		panel.add(textField, constraints);

		return panel;
	}

	protected JPanel buildModePanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(FindReplaceDialog.getCaseLabelText()));

		GridBagConstraints constraints = new GridBagConstraints();

		modeOneRadio = new JRadioButton(FindReplaceDialog.getWrapLabelText());
		modeTwoRadio = new JRadioButton(FindReplaceDialog.getDirectionLabelText());

		// The ButtonGroup keeps at most one of the two mode radios selected.
		ButtonGroup modeGroup = new ButtonGroup();
		modeGroup.add(modeOneRadio);
		modeGroup.add(modeTwoRadio);

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		panel.add(modeOneRadio, constraints);

		++constraints.gridy;
		panel.add(modeTwoRadio, constraints);

		++constraints.gridy;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// The glue row takes the spare width, so the radios stay at the left.
		panel.add(Box.createGlue(), constraints);

		return panel;
	}

	protected JPanel buildSpinnerPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(FindReplaceDialog.getScopeLabelText()));

		GridBagConstraints constraints = new GridBagConstraints();

		levelOneRadio = new JRadioButton(FindReplaceDialog.getButtonLabelText());
		levelTwoRadio = new JRadioButton(FindReplaceDialog.getRegexLabelText());
		levelThreeRadio = new JRadioButton(FindReplaceDialog.getCountLabelText());

		startSpinner = ComponentFactory.createSpinner();
		// These 0 to 100 bounds hold only until loadFrom replaces them with 1 to
		// settings.getTop().
		startSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));

		endSpinner = ComponentFactory.createSpinner();
		endSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));

		ButtonGroup modeGroup = new ButtonGroup();
		modeGroup.add(levelOneRadio);
		modeGroup.add(levelTwoRadio);
		modeGroup.add(levelThreeRadio);

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		// Row 0 holds levelOneRadio across five columns; row 1 puts levelTwoRadio, startSpinner, a
		// label and endSpinner side by side.
		constraints.gridwidth = 5;

		panel.add(levelOneRadio, constraints);

		++constraints.gridy;
		constraints.gridwidth = 1;

		panel.add(levelTwoRadio, constraints);

		++constraints.gridx;
		// This left gap applies to the first spinner, the label and the second spinner, and is
		// cleared to 0 before row 2.
		constraints.insets.left = FindReplaceDialog.getSpinnerMetrics().getSmallGap().width;

		panel.add(startSpinner, constraints);

		++constraints.gridx;

		panel.add(new JLabel(FindReplaceDialog.getWholeWordLabelText()), constraints);

		++constraints.gridx;

		panel.add(endSpinner, constraints);

		constraints.gridx = 0;

		++constraints.gridy;
		constraints.gridwidth = 5;
		constraints.insets.left = 0;

		panel.add(levelThreeRadio, constraints);

		++constraints.gridy;
		constraints.weightx = 1;
		constraints.gridwidth = 5;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		panel.add(Box.createGlue(), constraints);

		return panel;
	}

	protected JPanel buildButtonPanel()
	{
		AbstractButton[] result = new AbstractButton[2];
		JPanel panel = ComponentFactory.createButtonRow(new String[] {labels[0], labels[1]}, this, result);

		// The casts assume createButtonRow stored JButtons in result in caption order.
		applyButton = (JButton) result[0];
		cancelButton = (JButton) result[1];

		return panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		boolean finished = false;

		// A cancel click calls owner.cancel and, while LoggerFactory.stopFlag is 0, ends handling
		// here; an apply click hands this panel to owner.replaceWithWrap.
		if(e.getSource() == cancelButton) { owner.cancel(); if(!(LoggerFactory.stopFlag != 0)) finished = true; }

		if(!finished)

		if(e.getSource() == applyButton)
		{
			owner.replaceWithWrap(this);
		}
	}

	public void saveTo(Settings settings)
	{
		// Codes written: index 0 for modeOneRadio and 1 otherwise; height 0, 1 or 2 for
		// levelOneRadio, levelTwoRadio or neither; only height 1 also stores the spinner values as
		// width and left.
		settings.setTitle(textField.getText()); settings.setVisible(checkBox.isSelected());
		// With LoggerFactory.stopFlag nonzero the early returns are skipped, so index ends as 1
		// and height as 2 whatever is selected.
		if(modeOneRadio.isSelected()) { settings.setIndex(0); if((LoggerFactory.stopFlag != 0)) settings.setIndex(1); }
		else settings.setIndex(1);
		if(levelOneRadio.isSelected()) { settings.setHeight(0); if(!(LoggerFactory.stopFlag != 0)) return; }
		if(levelTwoRadio.isSelected()) { settings.setHeight(1); settings.setWidth(((Integer) startSpinner.getValue()).intValue()); settings.setLeft(((Integer) endSpinner.getValue()).intValue()); if(!(LoggerFactory.stopFlag != 0)) return; }
		settings.setHeight(2);
	}

	public void loadFrom(Settings settings)
	{
		textField.setText(settings.getTitle());
		checkBox.setSelected(settings.isVisible());
		// Radio selection mirrors the codes that saveTo writes.
		modeOneRadio.setSelected(settings.getIndex() == 0);
		modeTwoRadio.setSelected(settings.getIndex() == 1);
		levelOneRadio.setSelected(settings.getHeight() == 0);
		levelTwoRadio.setSelected(settings.getHeight() == 1);
		levelThreeRadio.setSelected(settings.getHeight() == 2);

		// Both spinners get the range 1 to settings.getTop(), and the stored width and left are
		// clamped into it: with top 10, a width of 25 shows 10 and a width of 0 shows 1. If top is
		// below 1, the value becomes 1 anyway.
		int minValue = 1;
		int maxValue = settings.getTop();

		int value1 = Math.min(maxValue, settings.getWidth());
		int value2 = Math.min(maxValue, settings.getLeft());
		value1 = Math.max(minValue, value1);
		value2 = Math.max(minValue, value2);

		SpinnerNumberModel model1 = (SpinnerNumberModel) startSpinner.getModel();
		model1.setMinimum(new Integer(minValue));
		model1.setValue(new Integer(value1));
		model1.setMaximum(new Integer(maxValue));

		SpinnerNumberModel model2 = (SpinnerNumberModel) endSpinner.getModel();
		model2.setMinimum(new Integer(minValue));
		model2.setValue(new Integer(value2));
		model2.setMaximum(new Integer(maxValue));

		// For height 1 the spinners are set again to the stored width and left, without clamping.
		if(settings.getHeight() == 1)

		{
			startSpinner.setValue(new Integer(settings.getWidth()));
			endSpinner.setValue(new Integer(settings.getLeft()));
		}

		// Focus goes to the text field, and Enter in the dialog triggers applyButton.
		textField.requestFocus();

		owner.getRootPane().setDefaultButton(applyButton);
	}
}
