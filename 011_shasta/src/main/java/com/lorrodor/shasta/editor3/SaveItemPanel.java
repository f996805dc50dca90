package com.lorrodor.shasta.editor3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.document2.Level;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The image quality page of the document settings: the level (large, medium
 * or small) at which the movie builder keeps the images of the document
 * (as the orientation/zoom choice pages 002 settings.RadioPanel and 003
 * ui5.TranslationOptionsPanel in the same place of their dialogs).
 */
public class SaveItemPanel extends JPanel implements SettingsPage
{
	private static final String heading = ResourceManager.getInstance().getString("");
	private static final String largeHint = ResourceManager.getInstance().getString("");
	private static final String mediumHint = ResourceManager.getInstance().getString("");
	private static final String smallHint = ResourceManager.getInstance().getString("");
	private static final ThemeMetrics metrics = ThemeMetrics.getInstance();
	private JRadioButton largeOption;
	private JRadioButton mediumOption;
	private JRadioButton smallOption;

	public SaveItemPanel(int headingWidth)
	{
		super();
		ButtonGroup buttonGroup = new ButtonGroup();
		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		add(ComponentFactory.createTextArea(heading, headingWidth), constraints);

		largeOption = addOption(Level.LARGE, largeHint, buttonGroup, constraints, headingWidth, metrics.getSectionSpacing().height);
		mediumOption = addOption(Level.MEDIUM, mediumHint, buttonGroup, constraints, headingWidth, metrics.getVerticalGap() + 5);
		smallOption = addOption(Level.SMALL, smallHint, buttonGroup, constraints, headingWidth, metrics.getVerticalGap() + 5);
		largeOption.setSelected(true);

		constraints.gridy++;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), constraints);
	}

	private JRadioButton addOption(Level level, String hint, ButtonGroup group, GridBagConstraints constraints, int width, int top)
	{
		constraints.gridy++;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(top, 0, 0, 0);
		JRadioButton option = new JRadioButton(level.getLabel());
		group.add(option);
		add(option, constraints);
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.insets.top = 0;
		constraints.insets.left = metrics.getSubHeaderInsets().left;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		add(ComponentFactory.createTextArea(hint, width), constraints);
		return option;
	}

	private Level getSelectedLevel()
	{
		if (smallOption.isSelected())
			return Level.SMALL;
		if (mediumOption.isSelected())
			return Level.MEDIUM;
		return Level.LARGE;
	}

	private void setSelectedLevel(Level level)
	{
		if (Level.SMALL.equals(level))
			smallOption.setSelected(true);
		else if (Level.MEDIUM.equals(level))
			mediumOption.setSelected(true);
		else
			largeOption.setSelected(true);
	}

	public void onEnter(PageDocument document)
	{
	}

	public void loadSettings(PageDocument document)
	{
		setSelectedLevel(document.getLayout());
	}

	public void saveSettings(PageDocument document)
	{
		document.setLayout(getSelectedLevel());
	}

	public boolean isValid(PageDocument document)
	{
		return true;
	}

	public void onLeave(PageDocument document)
	{
	}
}
