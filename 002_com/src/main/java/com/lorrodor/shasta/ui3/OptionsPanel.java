/*
 * Builds a form with a name field, a check box, a two-choice mode group and a three-choice option
 * group with two 0..100 spinners, over a two-button row at the bottom. loadFrom copies a
 * ConfigEntry into the controls and saveTo copies them back, mapping the radio choices to width 0
 * or 1 and height 0, 1 or 2. LoggerFactory.stopFlag, read on each call, decides whether saveTo and
 * actionPerformed return early. The OK and Cancel buttons call findNext or cancel on the owning
 * TabPanel.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Component;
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

class OptionsPanel extends JPanel implements ActionListener
{

	/**
	 * Stacks three rows in one column: the main form, a glue filler and the button row.
	 */
	public OptionsPanel(TabPanel tabPanel)
	{
		super(new GridBagLayout());
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		owner = tabPanel;
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.weightx = 1.0D;
		// Fill 2 is GridBagConstraints.HORIZONTAL, so the form stretches in width but keeps its
		// preferred height.
		gridbagconstraints.fill = 2;
        add(buildMainPanel(), gridbagconstraints);
		gridbagconstraints.gridy++;
		gridbagconstraints.weightx = 1.0D;
		// The glue row alone has weighty 1 and fill BOTH, so it takes all spare height and pushes
		// the button row to the bottom.
		gridbagconstraints.weighty = 1.0D;
		gridbagconstraints.fill = 1;
        Component component = Box.createGlue();
		add(component, gridbagconstraints);
		gridbagconstraints.gridy++;
		gridbagconstraints.weighty = 0.0D;
		gridbagconstraints.fill = 2;
		// Only the button row gets a top inset; the same constraints object carries it, and no row
		// is added after this one.
		gridbagconstraints.insets.top = TabPanel.getButtonRowMetrics().getDialogInsets().top;
        JPanel jpanel = buildButtonRow();
		add(jpanel, gridbagconstraints);
	}

	protected JPanel buildMainPanel()
	{
		// The name row and check box span both columns; the mode group and option group share the
		// last row side by side.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.gridwidth = 2;
		// Anchor 18 is NORTHWEST, keeping the rows top-left aligned when the cell is wider than
		// they are.
		gridbagconstraints.anchor = 18;
		gridbagconstraints.fill = 2;
        JPanel jpanel = buildNameRow();
		panel.add(jpanel, gridbagconstraints);
		gridbagconstraints.gridy++;
		// The constraints object is reused, so this top inset stays in force until the next
		// assignment below.
		gridbagconstraints.insets.top = TabPanel.getCheckBoxMetrics().getGroupSpacing().height;
		gridbagconstraints.weightx = 0.0D;
		gridbagconstraints.fill = 0;
		flagCheck = new JCheckBox(TabPanel.getReplaceAllLabel());
		panel.add(flagCheck, gridbagconstraints);
		gridbagconstraints.gridy++;
		// This inset is set once and so applies to both groups in the bottom row.
		gridbagconstraints.insets.top = TabPanel.getGroupRowMetrics().getSectionSpacing().height;
		gridbagconstraints.gridwidth = 1;
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.fill = 2;
        JPanel jpanel1 = buildModeGroup();
		panel.add(jpanel1, gridbagconstraints);
		gridbagconstraints.gridx++;
		// The left gap is set only after the mode group is added, so it separates the two groups
		// and does not indent the first one.
		gridbagconstraints.insets.left = TabPanel.getGroupGapMetrics().getSectionSpacing().width;
        JPanel jpanel2 = buildOptionGroup();
		panel.add(jpanel2, gridbagconstraints);
		return panel;
	}

	protected JPanel buildNameRow()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.anchor = 18;
        JLabel jlabel = new JLabel(TabPanel.getReplaceLabel());
		panel.add(jlabel, gridbagconstraints);
		gridbagconstraints.gridy++;
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.fill = 2;
		gridbagconstraints.insets.top = TabPanel.getFieldMetrics().getComponentSpacing().height;
		nameField = new JTextField();
		panel.add(nameField, gridbagconstraints);
		return panel;
	}

	protected JPanel buildModeGroup()
	{
		// Radio buttons sit in one column above a horizontally filling glue cell that widens the
		// titled box to the space it is given.
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(TabPanel.getFindLabel()));
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		modeOneButton = new JRadioButton(TabPanel.getReplaceText());
		modeTwoButton = new JRadioButton(TabPanel.getOptionsLabel());
		// The ButtonGroup allows at most one mode button to be selected; loadFrom decides which
		// one, if any.
		ButtonGroup buttongroup = new ButtonGroup();
		buttongroup.add(modeOneButton);
		buttongroup.add(modeTwoButton);
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.anchor = 18;
		panel.add(modeOneButton, gridbagconstraints);
		gridbagconstraints.gridy++;
		panel.add(modeTwoButton, gridbagconstraints);
		gridbagconstraints.gridy++;
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.fill = 2;
        Component component = Box.createGlue();
		panel.add(component, gridbagconstraints);
		return panel;
	}

	protected JPanel buildOptionGroup()
	{
		// Grid of five columns: the first and third options span all five, and the second option
		// shares its row with spinner, label and spinner.
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(TabPanel.getMarginLabel()));
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		optionOneButton = new JRadioButton(TabPanel.getPaddingLabel());
		optionTwoButton = new JRadioButton(TabPanel.getCloseLabel());
		optionThreeButton = new JRadioButton(TabPanel.getWrapLabel());
		firstSpinner = ComponentFactory.createSpinner();
		// These 0..100 bounds hold only until loadFrom replaces minimum and maximum from the
		// ConfigEntry.
		firstSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));
		secondSpinner = ComponentFactory.createSpinner();
		secondSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));
		ButtonGroup buttongroup = new ButtonGroup();
		buttongroup.add(optionOneButton);
		buttongroup.add(optionTwoButton);
		buttongroup.add(optionThreeButton);
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		// Anchor 17 is WEST, left-aligning each cell vertically centred.
		gridbagconstraints.anchor = 17;
		gridbagconstraints.gridwidth = 5;
		panel.add(optionOneButton, gridbagconstraints);
		gridbagconstraints.gridy++;
		gridbagconstraints.gridwidth = 1;
		panel.add(optionTwoButton, gridbagconstraints);
		gridbagconstraints.gridx++;
		// This left gap stays set for the spinner, the label and the second spinner, spacing each
		// from the cell before it.
		gridbagconstraints.insets.left = TabPanel.getSpinnerMetrics().getComponentSpacing().width;
		panel.add(firstSpinner, gridbagconstraints);
		gridbagconstraints.gridx++;
        JLabel jlabel = new JLabel(TabPanel.getSearchLabel());
		panel.add(jlabel, gridbagconstraints);
		gridbagconstraints.gridx++;
		panel.add(secondSpinner, gridbagconstraints);
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy++;
		gridbagconstraints.gridwidth = 5;
		// The left gap is cleared here so the third option lines up with the first two.
		gridbagconstraints.insets.left = 0;
		panel.add(optionThreeButton, gridbagconstraints);
		gridbagconstraints.gridy++;
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.gridwidth = 5;
		gridbagconstraints.fill = 2;
        Component component = Box.createGlue();
		panel.add(component, gridbagconstraints);
		return panel;
	}

	protected JPanel buildButtonRow()
	{
		// ComponentFactory fills this array with the created buttons in label order, so index 0 is
		// OK and index 1 is Cancel; both must be JButtons for the casts below.
		AbstractButton aabstractbutton[] = new AbstractButton[2];
        // This panel is passed in, and actionPerformed tells the two buttons apart by comparing
        // the event source with the saved fields.
        JPanel panel = ComponentFactory.createButtonRow(new String[] {
            labels[0], labels[1]
        }, this, aabstractbutton);
		okButton = (JButton)aabstractbutton[0];
		cancelButton = (JButton)aabstractbutton[1];
		return panel;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent)
	{
		// Cancel calls owner.cancel(); then, when stopFlag is 0, the method returns, and otherwise
		// control reaches the OK test, which does not match this source.
		if (actionevent.getSource() == cancelButton)
		{
            owner.cancel();
            if (LoggerFactory.stopFlag == 0)
                return;
        }
		if (actionevent.getSource() == okButton)
			owner.findNext(this);
	}

	public void saveTo(ConfigEntry config)
	{
		// The flag is read once, so every branch below sees the same value for this call.
		int getCurrentMode = LoggerFactory.stopFlag;
        config.setName(nameField.getText());
        config.setEnabled(flagCheck.isSelected());
        // Width becomes 0 only when the first mode is selected and stopFlag is 0; every other case
        // gives 1.
        if (modeOneButton.isSelected())
        {
            config.setWidth(0);
            if (getCurrentMode != 0)
                config.setWidth(1);
        } else
        {
            config.setWidth(1);
        }
        // When stopFlag is 0, the first selected option sets the height and returns; with no
        // option selected, height ends as 2.
        if (optionOneButton.isSelected())
        {
            config.setHeight(0);
            if (getCurrentMode == 0)
                return;
        }
        // Only this choice stores the spinner values, so offsets kept from earlier survive the
        // other two choices.
        if (optionTwoButton.isSelected())
        {
            config.setHeight(1);
            config.setOffsetX(((Integer)firstSpinner.getValue()).intValue());
            config.setOffsetY(((Integer)secondSpinner.getValue()).intValue());
            if (getCurrentMode == 0)
                return;
        }
        // With a nonzero stopFlag no return is taken, so height always ends here as 2, after any
        // offsets above were written.
        config.setHeight(2);
    }

	public void loadFrom(ConfigEntry config)
	{
        // Each radio button is set from an equality test; a width outside 0..1 or a height outside
        // 0..2 selects no button in that group.
        nameField.setText(config.getName());
        flagCheck.setSelected(config.isEnabled());
        modeOneButton.setSelected(config.getWidth() == 0);
        modeTwoButton.setSelected(config.getWidth() == 1);
        optionOneButton.setSelected(config.getHeight() == 0);
        optionTwoButton.setSelected(config.getHeight() == 1);
        optionThreeButton.setSelected(config.getHeight() == 2);
        // Offsets are clamped into 1..getIndex(); with index 10, offset 15 becomes min(10, 15) =
        // 10 and offset 0 becomes max(1, 0) = 1.
        int i2 = 1;
        int i3 = config.getIndex();
        // If getIndex() is below 1, the result is still 1 while the maximum set below is smaller,
        // for example value 1 with maximum 0.
        int j3 = Math.max(i2, Math.min(i3, config.getOffsetX()));
        int k3 = Math.max(i2, Math.min(i3, config.getOffsetY()));
        // The minimum, value and maximum are set on the existing models, so the spinners keep
        // their editors and change listeners.
        SpinnerNumberModel spinnernumbermodel = (SpinnerNumberModel)firstSpinner.getModel();
        spinnernumbermodel.setMinimum(new Integer(i2));
        spinnernumbermodel.setValue(new Integer(j3));
        spinnernumbermodel.setMaximum(new Integer(i3));
        spinnernumbermodel = (SpinnerNumberModel)secondSpinner.getModel();
        spinnernumbermodel.setMinimum(new Integer(i2));
        spinnernumbermodel.setValue(new Integer(k3));
        spinnernumbermodel.setMaximum(new Integer(i3));
        // For height 1 the clamped values are replaced by the raw stored offsets.
        if (config.getHeight() == 1)
        {
            firstSpinner.setValue(new Integer(config.getOffsetX()));
            secondSpinner.setValue(new Integer(config.getOffsetY()));
        }
        // Focus goes to the name field, and Enter in the root pane triggers OK.
        nameField.requestFocus();
        owner.getRootPane().setDefaultButton(okButton);
    }

	// Button captions are stored XOR-masked
	private static String decode(String s)
	{
		// XORs each character with one of five keys chosen by its position modulo 5; applying it
		// twice returns the input, and the result is interned.
		char ac[] = s.toCharArray();
		for (int j = 0; j < ac.length; j++)
		{
			int key;
			switch (j % 5)
			{
			case 0:
				key = 14;
				break;
			case 1:
				key = 111;
				break;
			case 2:
				key = 54;
				break;
			case 3:
				key = 110;
				break;
			default:
				key = 40;
				break;
			}
			ac[j] = (char) (ac[j] ^ key);
		}
		return (new String(ac)).intern();
	}

	/**
	 * TabPanel that receives the cancel and findNext calls and whose root pane gets the default
	 * button.
	 */
	protected TabPanel owner;
    protected JTextField nameField;
    protected JCheckBox flagCheck;
    protected JRadioButton modeOneButton;
    protected JRadioButton modeTwoButton;
    protected JRadioButton optionOneButton;
    protected JRadioButton optionTwoButton;
    protected JRadioButton optionThreeButton;
    protected JSpinner firstSpinner;
    protected JSpinner secondSpinner;
    protected JButton okButton;
    protected JButton cancelButton;
    /**
     * Captions for the OK and Cancel buttons, in that order, decoded once when the class loads.
     */
    private static final String labels[];
    static
    {
        String as[] = new String[2];
        as[0] = decode("");
        as[1] = decode("");
        labels = as;
    }
}
