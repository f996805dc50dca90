package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.util.LoggerFactory;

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

/**
 * The find tab of the find/replace dialog: the search text, case option,
 * direction and page range, with the find-next and close buttons. The
 * replace tab (ValueEditPanel) extends it. Written after its copy 010
 * dialog4.SettingsPanel (stood nowhere in 001).
 */
class FindPanel extends JPanel implements ActionListener
{
	protected FindReplaceDialog owner;

	protected JTextField textField;
	protected JCheckBox checkBox;
	protected JRadioButton firstRadio, secondRadio, thirdRadio;
	protected JRadioButton fourthRadio, fifthRadio;
	protected JSpinner firstSpinner, secondSpinner;
	protected JButton thirdButton;
	protected JButton fourthButton;

	public FindPanel(FindReplaceDialog dialog)
	{
		super(new GridBagLayout());
		owner = dialog;

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		add(buildCenterPanel(), constraints);

		constraints.gridy++;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), constraints);

		constraints.gridy++;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = FindReplaceDialog.getPaddingConfig().getPanelInsets().top;
		add(buildButtonPanel(), constraints);
	}

	protected JPanel buildCenterPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(buildTextPanel(), constraints);

		constraints.gridy++;
		constraints.insets.top = FindReplaceDialog.getSpacingConfig().getLargeGapSize().height;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		checkBox = new JCheckBox(FindReplaceDialog.getFindTextKey());
		panel.add(checkBox, constraints);

		constraints.gridy++;
		constraints.insets.top = FindReplaceDialog.getColorConfig().getVerticalGapSize().height;
		constraints.gridwidth = 1;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(buildDirectionPanel(), constraints);

		constraints.gridx++;
		constraints.insets.left = FindReplaceDialog.getSizeConfig().getVerticalGapSize().width;
		panel.add(buildRangePanel(), constraints);

		return panel;
	}

	protected JPanel buildTextPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		panel.add(new JLabel(FindReplaceDialog.getReplaceTextKey()), constraints);

		constraints.gridy++;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = FindReplaceDialog.getBorderConfig().getSmallGapSize().height;
		textField = new JTextField();
		panel.add(textField, constraints);

		return panel;
	}

	protected JPanel buildDirectionPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(FindReplaceDialog.getTabKeyOne()));
		GridBagConstraints constraints = new GridBagConstraints();

		firstRadio = new JRadioButton(FindReplaceDialog.getTabKeyTwo());
		secondRadio = new JRadioButton(FindReplaceDialog.getLabelKeyOne());
		ButtonGroup group = new ButtonGroup();
		group.add(firstRadio);
		group.add(secondRadio);

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		panel.add(firstRadio, constraints);

		constraints.gridy++;
		panel.add(secondRadio, constraints);

		constraints.gridy++;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), constraints);

		return panel;
	}

	protected JPanel buildRangePanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(FindReplaceDialog.getLabelKeyTwo()));
		GridBagConstraints constraints = new GridBagConstraints();

		thirdRadio = new JRadioButton(FindReplaceDialog.getLabelKeyThree());
		fourthRadio = new JRadioButton(FindReplaceDialog.getButtonKeyOne());
		fifthRadio = new JRadioButton(FindReplaceDialog.getButtonKeyTwo());
		firstSpinner = DialogFactory.createSpinner();
		firstSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));
		secondSpinner = DialogFactory.createSpinner();
		secondSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));

		ButtonGroup group = new ButtonGroup();
		group.add(thirdRadio);
		group.add(fourthRadio);
		group.add(fifthRadio);

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridwidth = 5;
		panel.add(thirdRadio, constraints);

		constraints.gridy++;
		constraints.gridwidth = 1;
		panel.add(fourthRadio, constraints);

		constraints.gridx++;
		constraints.insets.left = FindReplaceDialog.getInsetsConfig().getSmallGapSize().width;
		panel.add(firstSpinner, constraints);

		constraints.gridx++;
		panel.add(new JLabel(FindReplaceDialog.getHintKey()), constraints);

		constraints.gridx++;
		panel.add(secondSpinner, constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridwidth = 5;
		constraints.insets.left = 0;
		panel.add(fifthRadio, constraints);

		constraints.gridy++;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), constraints);

		return panel;
	}

	/** Find next and close: the last two buttons of the replace tab (ValueEditPanel) under the same titles. */
	protected JPanel buildButtonPanel()
	{
		AbstractButton[] buttons = new AbstractButton[2];
		JPanel panel = DialogFactory.buttonRow(new String[] { ValueEditPanel.buttonKeys[1], ValueEditPanel.buttonKeys[3] }, this, buttons);
		thirdButton = (JButton) buttons[0];
		fourthButton = (JButton) buttons[1];
		return panel;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == fourthButton)
		{
			owner.cancel();
			if (LoggerFactory.stopFlag == 0)
				return;
		}
		if (event.getSource() == thirdButton)
			owner.findNext(this);
	}

	/** Puts the search text, case option, direction and range into the settings. */
	public void writeTo(ViewSettings settings)
	{
		settings.setLabel(textField.getText());
		settings.setEnabled(checkBox.isSelected());
		settings.setIndex(firstRadio.isSelected() ? ViewSettings.MODE_FIRST : ViewSettings.MODE_SECOND);
		if (thirdRadio.isSelected())
			settings.setWidth(ViewSettings.KIND_NONE);
		else if (fourthRadio.isSelected())
		{
			settings.setWidth(ViewSettings.KIND_ONE);
			settings.setHeight(((Integer) firstSpinner.getValue()).intValue());
			settings.setOffsetX(((Integer) secondSpinner.getValue()).intValue());
		}
		else
			settings.setWidth(ViewSettings.KIND_TWO);
	}

	/** Shows the settings: search text, case option, direction and the page range within the page count. */
	public void readFrom(ViewSettings settings)
	{
		textField.setText(settings.getLabel());
		checkBox.setSelected(settings.isEnabled());
		firstRadio.setSelected(settings.getIndex() == ViewSettings.MODE_FIRST);
		secondRadio.setSelected(settings.getIndex() == ViewSettings.MODE_SECOND);
		thirdRadio.setSelected(settings.getWidth() == ViewSettings.KIND_NONE);
		fourthRadio.setSelected(settings.getWidth() == ViewSettings.KIND_ONE);
		fifthRadio.setSelected(settings.getWidth() == ViewSettings.KIND_TWO);

		int minimum = 1;
		int maximum = settings.getZOrder();
		int first = Math.max(minimum, Math.min(maximum, settings.getHeight()));
		int second = Math.max(minimum, Math.min(maximum, settings.getOffsetX()));

		SpinnerNumberModel model = (SpinnerNumberModel) firstSpinner.getModel();
		model.setMinimum(Integer.valueOf(minimum));
		model.setValue(Integer.valueOf(first));
		model.setMaximum(Integer.valueOf(maximum));

		model = (SpinnerNumberModel) secondSpinner.getModel();
		model.setMinimum(Integer.valueOf(minimum));
		model.setValue(Integer.valueOf(second));
		model.setMaximum(Integer.valueOf(maximum));

		textField.requestFocus();
		owner.getRootPane().setDefaultButton(thirdButton);
	}
}
