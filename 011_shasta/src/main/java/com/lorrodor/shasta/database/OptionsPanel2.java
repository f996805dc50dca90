/*
 * Panel that edits a WindowSettings item: a path field, a three-way mode choice and, below it, a
 * card area whose visible card follows the mode. The first mode shows width and height spinners
 * and three option checkboxes, the second shows nothing, and the third shows a free-text value
 * field. readFrom() copies the settings into the controls and writeTo() copies them back. The
 * first two modes store fixed strings from modeValues, and the third stores the typed value. All
 * labels come from masked resource keys resolved once when the class loads.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;

import com.lorrodor.shasta.elements.ConfigItem;
import com.lorrodor.shasta.elements.WindowSettings;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ComponentFactory;

class OptionsPanel2 extends JPanel implements Binder, ActionListener
{
	// Static fields
	
	private static final String nameLabelText;
	private static final String modeBorderTitle;
	private static final String firstModeLabel;
	private static final String secondModeLabel;
	private static final String thirdModeLabel;
	private static final String valueBorderTitle;
	private static final String sizeBorderTitle;
	private static final String widthLabel;
	private static final String heightLabel;
	private static final String flagsBorderTitle;
	private static final String flagOneLabel;
	private static final String flagTwoLabel;
	private static final String flagThreeLabel;
	
	/**
	 * These are the fixed mode strings written for the first and second modes. This initializer
	 * runs before the static block below, because static initializers execute in textual order.
	 */
	private static String[] modeValues = {
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		};
	
	// Member fields
	
	private JPanel cardPanel;
	private QCardLayout cardLayout;

	private JTextField nameField;
	private JRadioButton firstModeButton;
	private JRadioButton secondModeButton;
	private JRadioButton thirdModeButton;
	private JSpinner widthSpinner;
	private JSpinner heightSpinner;
	private JCheckBox flagOneBox;
	private JCheckBox flagTwoBox;
	private JCheckBox flagThreeBox;
	private JTextField valueField;
	
	// Static methods

	static
	{
		// Each key is unmasked by toXorChars and xorToString and then looked up in the
		// ResourceManager. The mode labels that result also serve as card names.
		nameLabelText = ResourceManager.getInstance().getString(xorToString(toXorChars("")));

		modeBorderTitle = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
		firstModeLabel = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
		secondModeLabel = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
		thirdModeLabel = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
		valueBorderTitle = ResourceManager.getInstance().getString(xorToString(toXorChars("")));

		sizeBorderTitle = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
		widthLabel = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
		heightLabel = ResourceManager.getInstance().getString(xorToString(toXorChars("")));

		flagsBorderTitle = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
		flagOneLabel = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
		flagTwoLabel = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
		flagThreeLabel = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	}

	// Constructors and finalizers

	public OptionsPanel2()
	{
		super(new GridBagLayout());
		
		// One constraints object is reused for every add. GridBagLayout copies the constraints
		// when a component is added, so later changes do not affect components already placed.
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		add(new JLabel(nameLabelText), constraints);
		constraints.gridy++;
		
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = ThemeMetrics.getInstance().getLineGap();
		nameField = new JTextField();
		add(nameField, constraints);
		
		constraints.gridy++;
		constraints.insets.top = ThemeMetrics.getInstance().getTitleGap();
		// createModePanel() creates the three radio buttons, so it must run before anything that
		// calls isSelected() on them, including updateCard().
		add(createModePanel(), constraints);
		
		cardLayout = new QCardLayout();
		cardPanel = new JPanel(cardLayout);
		// Cards are keyed by the mode labels, and updateCard() shows them by the same labels, so
		// the three labels must differ or a label would no longer pick out its own card.
		cardPanel.add(createSizePanel(), firstModeLabel);
		cardPanel.add(createEmptyPanel(), secondModeLabel);
		cardPanel.add(createValuePanel(), thirdModeLabel);
		
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.insets.left = 0;
		constraints.insets.top = ThemeMetrics.getInstance().getTitleGap();
		constraints.fill = GridBagConstraints.BOTH;
		add(cardPanel, constraints);
				
		// setSelected() fires no ActionEvent, so the matching card is shown by calling
		// updateCard() directly.
		firstModeButton.setSelected(true);
		
		updateCard();
	}
	
	// Public methods

	public void readFrom(ConfigItem item)
	{
		// The item must be a WindowSettings; any other ConfigItem throws ClassCastException here.
		WindowSettings settings = (WindowSettings) item;
		
		nameField.setText(settings.getPath());
		
		// Mode one and mode two are tested in that order. Anything else selects the third mode and
		// puts the stored mode text into the value field.
		if (settings.isModeOne())
		{
			firstModeButton.setSelected(true);
		}
		else if (settings.isModeTwo())
		{
			secondModeButton.setSelected(true);
		}
		else
		{
			thirdModeButton.setSelected(true);
			valueField.setText(settings.getMode());
		}
		
		// Programmatic selection fires no action event, so the card is synced here.
		updateCard();
		// Size and flags are read and written in every mode, even when their card is hidden.
		widthSpinner.setValue(new Integer(settings.getWidth()));
		heightSpinner.setValue(new Integer(settings.getHeight()));

		flagOneBox.setSelected(settings.getOptionA());
		flagTwoBox.setSelected(settings.getOptionB());
		flagThreeBox.setSelected(settings.getOptionC());
	}
	
	public void writeTo(ConfigItem item)
	{
		WindowSettings settings = (WindowSettings) item;
		
		settings.setPath(nameField.getText());
		
		// If neither of the first two buttons is selected, the third mode's free text is stored as
		// the mode.
		if (firstModeButton.isSelected())
		{
			settings.setMode(modeValues[0b0]);
		}
		else if (secondModeButton.isSelected())
		{
			settings.setMode(modeValues[0b1]);
		}
		else
		{
			settings.setMode(valueField.getText());
		}
		
		// The spinners use integer models, so their values are Integer.
		settings.setWidth(((Integer) widthSpinner.getValue()).intValue());
		settings.setHeight(((Integer) heightSpinner.getValue()).intValue());

		settings.setOptionA(flagOneBox.isSelected());
		settings.setOptionB(flagTwoBox.isSelected());
		settings.setOptionC(flagThreeBox.isSelected());
	}
	
	/**
	 * Each mode radio button calls this method, which switches the card to the newly selected
	 * mode.
	 */
	public void actionPerformed(ActionEvent e)
	{
		updateCard();
	}
	
	// Private methods
	
	private JPanel createModePanel()
	{
		firstModeButton = new JRadioButton(firstModeLabel);
		secondModeButton = new JRadioButton(secondModeLabel);
		thirdModeButton = new JRadioButton(thirdModeLabel);
		
		firstModeButton.addActionListener(this);
		secondModeButton.addActionListener(this);
		thirdModeButton.addActionListener(this);
		
		ButtonGroup modeGroup = new ButtonGroup();

		modeGroup.add(firstModeButton);
		modeGroup.add(secondModeButton);
		modeGroup.add(thirdModeButton);
		
		// The buttons sit in one row, and trailing glue with weightx 1 takes the spare width so
		// they stay left-aligned.
		JPanel modePanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		modePanel.add(firstModeButton, constraints);
		constraints.gridx++;
		// From the second button on, a line gap separates each button from the one before it.
		constraints.insets.left = ThemeMetrics.getInstance().getLineGap();
		modePanel.add(secondModeButton, constraints);
		constraints.gridx++;
		modePanel.add(thirdModeButton, constraints);
		constraints.gridx++;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		modePanel.add(Box.createGlue(), constraints);
		
		Border border = ComponentFactory.createTitledBorder(modeBorderTitle);
		
		modePanel.setBorder(border);
		
		return modePanel;
	}
	
	/**
	 * Card for the first mode: the size inputs sit above the flags panel, separated by the section
	 * spacing height, with glue below that absorbs extra height so the content stays at the top.
	 */
	private JPanel createSizePanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(createSizeInputs(), constraints);
		constraints.gridy++;
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		panel.add(createFlagsPanel(), constraints);
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weighty = 1;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), constraints);
		
		return panel;
	}
	
	private JPanel createSizeInputs()
	{
		JPanel sizePanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		sizePanel.add(new JLabel(widthLabel), constraints);
		constraints.gridx++;
		constraints.insets.left = ThemeMetrics.getInstance().getLineGap();
		// ipady adds 3 pixels of height to the width spinner and to every later component in this
		// row.
		constraints.ipady = 3;
		// Width defaults to 640 and height to 480, each limited to 1 through 10000 in steps of 1.
		widthSpinner = new JSpinner(new SpinnerNumberModel(640, 1, 10000, 1));
		sizePanel.add(widthSpinner, constraints);
		constraints.gridx++;
		constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
		sizePanel.add(new JLabel(heightLabel), constraints);
		constraints.gridx++;
		constraints.insets.left = ThemeMetrics.getInstance().getLineGap();
		heightSpinner = new JSpinner(new SpinnerNumberModel(480, 1, 10000, 1));
		sizePanel.add(heightSpinner, constraints);
		constraints.gridx++;
		// The glue gets no left inset and takes all spare width.
		constraints.insets.left = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		sizePanel.add(Box.createGlue(), constraints);
		
		Border border = ComponentFactory.createTitledBorder(sizeBorderTitle);
		
		sizePanel.setBorder(border);
		
		return sizePanel;
	}
	
	private JPanel createFlagsPanel()
	{
		JPanel flagsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		flagOneBox = new JCheckBox(flagOneLabel);
		flagsPanel.add(flagOneBox, constraints);
		constraints.gridx++;
		// After the first box, each checkbox is set off from the previous one by the vertical gap.
		constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		flagTwoBox = new JCheckBox(flagTwoLabel);
		flagsPanel.add(flagTwoBox, constraints);
		constraints.gridx++;
		flagThreeBox = new JCheckBox(flagThreeLabel);
		flagsPanel.add(flagThreeBox, constraints);
		constraints.gridx++;
		constraints.insets.left = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		flagsPanel.add(Box.createGlue(), constraints);

		Border border = ComponentFactory.createTitledBorder(flagsBorderTitle);
		
		flagsPanel.setBorder(border);
		
		return flagsPanel;
	}
	
	/**
	 * Card for the second mode, which has no extra inputs.
	 */
	private JPanel createEmptyPanel()
	{
		JPanel panel = new JPanel();
		
		return panel;
	}
	
	/**
	 * The titled value field is wrapped in an outer panel with glue beneath it, so the field keeps
	 * its preferred height instead of filling the card.
	 */
	private JPanel createValuePanel()
	{
		JPanel valuePanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		valueField = new JTextField();
		valuePanel.add(valueField, constraints);
		
		Border border = ComponentFactory.createTitledBorder(valueBorderTitle);
		
		valuePanel.setBorder(border);

		JPanel panel = new JPanel(new GridBagLayout());
		constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(valuePanel, constraints);
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), constraints);
		
		return panel;
	}
	
	/**
	 * When no button is selected, the current card is left as it is.
	 */
	private void updateCard()
	{
		if (firstModeButton.isSelected())
		{
			cardLayout.show(cardPanel, firstModeLabel);
		}
		else if (secondModeButton.isSelected())
		{
			cardLayout.show(cardPanel, secondModeLabel);
		}
		else if (thirdModeButton.isSelected())
		{
			cardLayout.show(cardPanel, thirdModeLabel);
		}
	}
	
	// Strings are stored XOR-masked

	private static char[] toXorChars(String chars)
	{
		char[] charArray = chars.toCharArray();
		
		// Only a one-character input gets this extra 0x22 mask. xorToString then XORs position 0
		// with 0xA, so such a character is masked by 0x28 in total.
		if (charArray.length == 1)
		{
			charArray[0] ^= 0x22;
		}
		
		return charArray;
	}
	
	private static String xorToString(char[] charArray)
	{
		// Each character is XORed in place with a key chosen by its position modulo 5. For
		// example, positions 0 and 5 both use 0xA and position 3 uses 0x9, and the passed array is
		// changed.
		for (int loop = 0; loop < charArray.length; loop++)
		{
			switch (loop % 5)
			{
				case 0: charArray[loop] ^= 0xA; break;
				case 1: charArray[loop] ^= 0x17; break;
				case 2: charArray[loop] ^= 0x73; break;
				case 3: charArray[loop] ^= 0x9; break;
				default: charArray[loop] ^= 0x22; break;
			}
		}
		
		return new String(charArray).intern();
	}
}
