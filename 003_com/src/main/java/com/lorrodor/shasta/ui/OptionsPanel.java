/*
 * Builds a form that edits one ViewSettings item: a name field, three mutually exclusive mode
 * radio buttons, and a card area whose visible card follows the chosen mode. The first mode shows
 * width and height spinners plus three check boxes, the second shows an empty panel, and the third
 * shows a free-text field for a custom mode value. The panel listens to its own radio buttons and
 * calls showSelectedCard on each action, so switching modes swaps cards at once. attachItem loads
 * an item into the controls and detachItem writes them back; all label texts and the two fixed
 * mode values are resolved once in the static block.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ComponentFactory;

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

class OptionsPanel
    extends ItemPanel
    implements ActionListener
{
	private static final String pathLabelText;
	private static final String modeBorderTitle;
	private static final String firstModeLabel;
	private static final String secondModeLabel;
	private static final String thirdModeLabel;
	private static final String customBorderTitle;
	private static final String sizeBorderTitle;
	private static final String widthLabelText;
	private static final String heightLabelText;
	private static final String flagsBorderTitle;
	private static final String firstFlagLabel;
	private static final String secondFlagLabel;
	private static final String thirdFlagLabel;

	/**
	 * Cards are registered under the three mode label texts, and showSelectedCard passes the same
	 * texts to show, so these names must stay in step.
	 */
	private JPanel         cardPanel;
	private QCardLayout   cardLayout;
	private JTextField     pathField;
	private JRadioButton   firstModeButton;
	private JRadioButton   secondModeButton;
	private JRadioButton   thirdModeButton;
	private JSpinner       widthSpinner;
	private JSpinner       heightSpinner;
	private JCheckBox      firstFlagBox;
	private JCheckBox      secondFlagBox;
	private JCheckBox      thirdFlagBox;
	private JTextField     customField;

	/**
	 * Fixed strings for the first two modes; detachItem stores index 1 for the first button and
	 * index 0 for the second.
	 */
	private static final String[] modeValues;

	/**
	 * Runs once at class load; the two mode values are decoded directly, while every other string
	 * is a resource looked up by its unmasked key.
	 */
	static
	{
		modeValues = new String[] {
			decode(toChars("")), decode(toChars("")),
		};

		QResourceManager resourceManager = QResourceManager.getInstance();

		pathLabelText = resourceManager.getString(decode(toChars("")));

		modeBorderTitle = resourceManager.getString(decode(toChars("")));
		firstModeLabel = resourceManager.getString(decode(toChars("")));
		secondModeLabel = resourceManager.getString(decode(toChars("")));
		thirdModeLabel = resourceManager.getString(decode(toChars("")));

		customBorderTitle = resourceManager.getString(decode(toChars("")));

		sizeBorderTitle = resourceManager.getString(decode(toChars("")));
		widthLabelText = resourceManager.getString(decode(toChars("")));
		heightLabelText = resourceManager.getString(decode(toChars("")));

		flagsBorderTitle = resourceManager.getString(decode(toChars("")));
		firstFlagLabel = resourceManager.getString(decode(toChars("")));
		secondFlagLabel = resourceManager.getString(decode(toChars("")));
		thirdFlagLabel = resourceManager.getString(decode(toChars("")));
	}

	public OptionsPanel()
	{
		super(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		this.add(new JLabel(pathLabelText), c);

		c.gridy++;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = ThemeMetrics.getInstance().getLineGap();

		this.pathField = new JTextField();
		this.add(this.pathField, c);

		c.gridy++;
		c.insets.top = ThemeMetrics.getInstance().getTitleGap();
		// createModePanel must run before the cards are built and before the default selection
		// below, since it creates the radio buttons both rely on.
		this.add(this.createModePanel(), c);

		this.cardLayout = new QCardLayout();
		this.cardPanel = new JPanel(this.cardLayout);

		// createOptionsPanel and createCustomPanel also create the spinners, check boxes and
		// custom field that attachItem and detachItem use.
		this.cardPanel.add(this.createOptionsPanel(), firstModeLabel);
		this.cardPanel.add(this.createEmptyPanel(), secondModeLabel);
		this.cardPanel.add(this.createCustomPanel(), thirdModeLabel);

		c.gridx = 0;
		c.gridy++;
		c.weightx = 1;
		c.weighty = 1;
		c.insets.left = 0;
		c.insets.top = ThemeMetrics.getInstance().getTitleGap();
		c.fill = GridBagConstraints.BOTH;
		this.add(this.cardPanel, c);

		// setSelected fires no ActionEvent, so the card is shown explicitly; the first mode stays
		// the default until attachItem runs.
		this.firstModeButton.setSelected(true);
		this.showSelectedCard();
	}

	private JPanel createModePanel()
	{
		this.firstModeButton = new JRadioButton(firstModeLabel);
		this.secondModeButton = new JRadioButton(secondModeLabel);
		this.thirdModeButton = new JRadioButton(thirdModeLabel);

		this.firstModeButton.addActionListener(this);
		this.secondModeButton.addActionListener(this);
		this.thirdModeButton.addActionListener(this);

		// The group keeps at most one button selected, which the if-chains in showSelectedCard,
		// attachItem and detachItem rely on.
		ButtonGroup group = new ButtonGroup();
		group.add(this.firstModeButton);
		group.add(this.secondModeButton);
		group.add(this.thirdModeButton);

		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		panel.add(this.firstModeButton, c);

		// Only the second and later buttons get a left inset to space them from their neighbour;
		// the glue column after them takes the spare width, keeping the buttons packed to the
		// left.
		c.gridx++;
		c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		panel.add(this.secondModeButton, c);

		c.gridx++;
		panel.add(this.thirdModeButton, c);

		c.gridx++;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), c);

		panel.setBorder(ComponentFactory.createTitledBorder(modeBorderTitle));

		return panel;
	}

	private JPanel createOptionsPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(this.createSizePanel(), c);

		c.gridy++;
		// Only the vertical part of the section spacing is used, as the gap between the size box
		// and the flags box.
		c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		panel.add(this.createFlagsPanel(), c);

		// This glue row takes all extra height, so the two boxes stay at the top of the card.
		c.gridx = 0;
		c.gridy++;
		c.weighty = 1d;
		c.weightx = 1d;
		c.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), c);

		return panel;
	}

	private JPanel createSizePanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;

		panel.add(new JLabel(widthLabelText), c);
		c.gridx++;
		c.insets.left = ThemeMetrics.getInstance().getLineGap();
		// ipady adds 3 pixels of internal height to every component placed from here on, so the
		// spinners and height label are taller than the width label placed before it.
		c.ipady = 3;

		// Width starts at 640 and steps by 1 between 1 and 10000; height below uses the same range
		// with 480 as its start, and both models hand back Integer values.
		this.widthSpinner = new JSpinner(
			new SpinnerNumberModel(640, 1, 10000, 1));

		panel.add(this.widthSpinner, c);
		c.gridx++;
		// The title gap separates the width pair from the height pair, while the line gap keeps
		// each label close to its own spinner.
		c.insets.left = ThemeMetrics.getInstance().getTitleGap();
		panel.add(new JLabel(heightLabelText), c);
		c.gridx++;
		c.insets.left = ThemeMetrics.getInstance().getLineGap();

		this.heightSpinner = new JSpinner(
			new SpinnerNumberModel(480, 1, 10000, 1));

		panel.add(this.heightSpinner, c);

		c.gridx++;
		c.insets.left = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), c);

		panel.setBorder(ComponentFactory.createTitledBorder(sizeBorderTitle));
		return panel;
	}

	private JPanel createFlagsPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		this.firstFlagBox = new JCheckBox(firstFlagLabel);
		panel.add(this.firstFlagBox, c);

		c.gridx++;
		// As in the mode row, only the second and third boxes get a left gap, and the trailing
		// glue keeps all three on the left.
		c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		this.secondFlagBox = new JCheckBox(secondFlagLabel);
		panel.add(this.secondFlagBox, c);

		c.gridx++;
		this.thirdFlagBox = new JCheckBox(thirdFlagLabel);
		panel.add(this.thirdFlagBox, c);

		c.gridx++;
		c.insets.left = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), c);

		panel.setBorder(ComponentFactory.createTitledBorder(flagsBorderTitle));
		return panel;
	}

	private JPanel createEmptyPanel()
	{
		// The second mode has no settings, so its card holds no components.
		return new JPanel();
	}

	private JPanel createCustomPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;

		this.customField = new JTextField();
		panel.add(this.customField, c);
		panel.setBorder(ComponentFactory.createTitledBorder(customBorderTitle));

		// The holding panel keeps the bordered field panel at the top
		// instead of letting it stretch vertically.

		JPanel holdingPanel = new JPanel(new GridBagLayout());
		// The field row stretches across, and the glue row under it takes all remaining height.
		GridBagConstraints hc = new GridBagConstraints();

		hc.gridx = 0;
		hc.gridy = 0;
		hc.weightx = 1;
		hc.fill = GridBagConstraints.HORIZONTAL;
		holdingPanel.add(panel, hc);

		hc.gridx = 0;
		hc.gridy++;
		hc.weighty = 1;
		hc.fill = GridBagConstraints.BOTH;
		holdingPanel.add(Box.createGlue(), hc);

		return holdingPanel;
	}

	@Override
	public void attachItem(Property item)
	{
		// The cast throws ClassCastException when the item is not a ViewSettings.
		ViewSettings pageSettings = (ViewSettings)item;

		this.pathField.setText(pageSettings.getPageName());
		// Fixed mode is tested first, then fluid mode; when neither holds, the third button is
		// chosen and the item's mode string goes into the custom field, which the other two cases
		// leave untouched. With Property.mode at 0, each matched branch leaves the labelled block.
		mode: {
			if (pageSettings.isFixedMode())
			{
				this.firstModeButton.setSelected(true);
				if (Property.mode == 0)
					break mode;
			}
			if (pageSettings.isFluidMode())
			{
				this.secondModeButton.setSelected(true);
				if (Property.mode == 0)
					break mode;
			}
			this.thirdModeButton.setSelected(true);
			this.customField.setText(pageSettings.getMode());
		}

		// Needed because setSelected fires no ActionEvent, so actionPerformed would not swap the
		// card here.
		this.showSelectedCard();

		this.widthSpinner.setValue(new Integer(pageSettings.getWidth()));
		this.heightSpinner.setValue(new Integer(pageSettings.getHeight()));

		// The three boxes map in order to fit-to-page, show-grid and enabled, matching the order
		// detachItem writes them back.
		this.firstFlagBox.setSelected(pageSettings.isFitToPage());
		this.secondFlagBox.setSelected(pageSettings.isShowGrid());
		this.thirdFlagBox.setSelected(pageSettings.isEnabled());
	}

	@Override
	public void detachItem(Property item)
	{
		// The cast throws ClassCastException when the item is not a ViewSettings.
		ViewSettings pageSettings = (ViewSettings)item;
		pageSettings.setPageName(this.pathField.getText());

		mode: {
			// The first button stores modeValues[1] and the second modeValues[0]; with
			// Property.mode at 0, the custom field text is stored only when neither of those
			// buttons is selected.
			if (this.firstModeButton.isSelected())
			{
				pageSettings.setMode(modeValues[1]);
				if (Property.mode == 0)
					break mode;
			}
			if (this.secondModeButton.isSelected())
			{
				pageSettings.setMode(modeValues[0]);
				if (Property.mode == 0)
					break mode;
			}
			pageSettings.setMode(this.customField.getText());
		}

		// The cast holds because both spinner models were built from int arguments and so hold
		// Integer values.
		pageSettings.setWidth(
			((Integer)this.widthSpinner.getValue()).intValue());

		pageSettings.setHeight(
			((Integer)this.heightSpinner.getValue()).intValue());

		pageSettings.setFitToPage(this.firstFlagBox.isSelected());
		pageSettings.setShowGrid(this.secondFlagBox.isSelected());
		pageSettings.setEnabled(this.thirdFlagBox.isSelected());
	}

	private void showSelectedCard()
	{
		// With Property.mode at 0, the first selected button decides the card; when no button is
		// selected, the card already shown stays.
		goodCard: {
			if (this.firstModeButton.isSelected())
			{
				this.cardLayout.show(this.cardPanel, firstModeLabel);
				if (Property.mode == 0)
					break goodCard;
			}
			if (this.secondModeButton.isSelected())
			{
				this.cardLayout.show(this.cardPanel, secondModeLabel);
				if (Property.mode == 0)
					break goodCard;
			}
			if (this.thirdModeButton.isSelected())
				this.cardLayout.show(this.cardPanel, thirdModeLabel);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Each of the three radio buttons routes here, so a click re-runs the same selection test
		// used after attachItem.
		this.showSelectedCard();
	}

	// Single-character keys get an extra mask on their only character.
	private static char[] toChars(String value)
	{
		// Only a one-character key gets this extra XOR with '-' on its single character before
		// decode applies its own mask; longer keys pass through unchanged.
		char[] data = value.toCharArray();

		if (data.length == 1)
			data[0] ^= '-';
		return data;
	}

	// Resource keys are stored masked; this reverses the XOR mask.
	private static String decode(char[] data)
	{
		int i;
		int j;
		char c;

		// XORs each character in place with a mask chosen by its position modulo five, using a
		// different mask set from DetailsPanel's decode; the array is overwritten and the result
		// is interned.
		for (i = 0, j = data.length; j > i; i++)
		{
			c = data[i];
			data[i] = (char)(c ^ (
				((i%5) == 0)? 'x':
				((i%5) == 1)? 'u':
				((i%5) == 2)? 'd':
				((i%5) == 3)? 'k':
				((i%5) == 4)? '-':
					'-'));
		}
		return new String(data).intern();
	}
}
