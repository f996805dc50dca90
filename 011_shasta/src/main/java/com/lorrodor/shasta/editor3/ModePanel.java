/*
 * Settings page offering four mutually exclusive audio qualities under a heading, each shown as a
 * radio button followed by an indented wrapping description, with vertical glue below.
 * loadSettings selects the button that matches the document's mode through setSelectedMode.
 * saveSettings stores the mode that getSelectedMode reads back from the buttons. The third option
 * is selected at construction, so one button is selected from the start. The constructor and
 * setSelectedMode both read the static SnippetPanel.suppressEvents flag, and it changes their
 * control flow.
 */
package com.lorrodor.shasta.editor3;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.diagram.AudioQuality;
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

public class ModePanel extends JPanel implements SettingsPage
{
	/**
	 * The heading text is fetched once at class load, using a key built by fromScrambledChars from
	 * the characters of a literal.
	 */
	private static String heading = ResourceManager.getInstance().getString(fromScrambledChars("".toCharArray()));
	private static final ThemeMetrics metrics = ThemeMetrics.getInstance();
	private JRadioButton firstOption;
	private JRadioButton secondOption;
	private JRadioButton thirdOption;
	private JRadioButton fourthOption;
	
	/**
	 * Constructor
	 */
	public ModePanel(int headingWidth)
	{
		super();
		// The flag is read once, before any component is built; only this early value decides the
		// toggle at the end of the constructor.
		boolean spaceForToggles = SnippetPanel.suppressEvents;
		// All four radio buttons join this group, so selecting one clears the others.
		ButtonGroup buttonGroup = new ButtonGroup();
		
		// Init layout
		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		
		// Build heading component
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		add(ComponentFactory.createTextArea(heading, headingWidth), constraints);
		
		// Build first option
		constraints.gridy++;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		// A fresh Insets is assigned so the per-field edits below start from a section-spacing top
		// gap and no left indent.
		constraints.insets = new Insets(metrics.getSectionSpacing().height, 0, 0, 0);
		firstOption = new JRadioButton(AudioQuality.MONO_44100.getDisplayName());
		buttonGroup.add(firstOption);
		add(firstOption, constraints);
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.insets.top = 0;
		// Descriptions are indented by the sub-header left inset and get no top gap, so each sits
		// right under its button.
		constraints.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		add(ComponentFactory.createTextArea(AudioQuality.MONO_44100.getDescription(), headingWidth), constraints);
		
		// Build second option
		constraints.gridy++;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		// Each later option gets the vertical gap plus 5 above it and drops the indent left over
		// from the previous description.
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap() + 5;
		constraints.insets.left = 0;
		secondOption = new JRadioButton(AudioQuality.MONO_22050.getDisplayName());
		buttonGroup.add(secondOption);
		add(secondOption, constraints);
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.insets.top = 0;
		constraints.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		add(ComponentFactory.createTextArea(AudioQuality.MONO_22050.getDescription(), headingWidth), constraints);
		
		// Build third option, selected initially
		constraints.gridy++;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap() + 5;
		constraints.insets.left = 0;
		thirdOption = new JRadioButton(AudioQuality.MONO_11025.getDisplayName());
		buttonGroup.add(thirdOption);
		add(thirdOption, constraints);
		// Default choice before any settings are loaded; the ButtonGroup keeps it the only
		// selected button.
		thirdOption.setSelected(true);
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.insets.top = 0;
		constraints.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		add(ComponentFactory.createTextArea(AudioQuality.MONO_11025.getDescription(), headingWidth), constraints);
		
		// Build fourth option
		constraints.gridy++;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap() + 5;
		constraints.insets.left = 0;
		fourthOption = new JRadioButton(AudioQuality.NONE.getDisplayName());
		buttonGroup.add(fourthOption);
		add(fourthOption, constraints);
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.insets.top = 0;
		constraints.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		add(ComponentFactory.createTextArea(AudioQuality.NONE.getDescription(), headingWidth), constraints);
		
		// Add filler components
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		// The glue takes all remaining height so the options stay at the top.
		add(Box.createGlue(), constraints);
		
		if (spaceForToggles)
		{
			// Flips LoggerFactory.stopFlag: 0 becomes 1 and any other value becomes 0. This runs
			// on every construction made while the flag read above was true, so an even number of
			// them brings a 0 or 1 back to where it started.
			LoggerFactory.stopFlag = LoggerFactory.stopFlag == 0 ? 1 : 0;
		}
	}
	
	/**
	 * Gets the selected audio mode.
	 * @return  The selected audio mode.
	 */
	private AudioQuality getSelectedMode()
	{
		// The buttons are tested in order and the first selected one wins; when none of the first
		// three is selected, including when fourthOption is, NONE is returned.
		if (firstOption.isSelected())
		{
			return AudioQuality.MONO_44100;
		}
		else if (secondOption.isSelected())
		{
			return AudioQuality.MONO_22050;
		}
		else if (thirdOption.isSelected())
		{
			return AudioQuality.MONO_11025;
		}
		else
		{
			return AudioQuality.NONE;
		}
	}
	
	/**
	 * Sets the selected audio mode.
	 * @param mode  The mode.
	 */
	private void setSelectedMode(AudioQuality mode)
	{
		// With suppressEvents false the method returns right after the matching button is set;
		// with it true, the remaining comparisons still run. A mode that equals none of the four
		// constants, such as null, leaves the current selection unchanged.
		boolean toggleAvoidance = SnippetPanel.suppressEvents;
		if (mode == AudioQuality.MONO_44100)
		{
			firstOption.setSelected(true);
			if (!toggleAvoidance)
			{
				return;
			}
		}
		if (mode == AudioQuality.MONO_22050)
		{
			secondOption.setSelected(true);
			if (!toggleAvoidance)
			{
				return;
			}
		}
		if (mode == AudioQuality.MONO_11025)
		{
			thirdOption.setSelected(true);
			if (!toggleAvoidance)
			{
				return;
			}
		}
		if (mode == AudioQuality.NONE)
		{
			fourthOption.setSelected(true);
		}
	}
	
	/**
	 * Invoked before the page is displayed.
	 * @param document  The page document details.
	 */
	public void onEnter(PageDocument document)
	{
	}
	
	/**
	 * Loads settings into the page.
	 * @param document  The page document details.
	 */
	public void loadSettings(PageDocument document)
	{
		// Relies on the ButtonGroup to clear the previously selected button when setSelectedMode
		// selects another.
		setSelectedMode(document.getMode());
	}
	
	/**
	 * Stores settings from the page.
	 * @param document  The page document details.
	 */
	public void saveSettings(PageDocument document)
	{
		// Stores whichever mode getSelectedMode derives, so saving right after construction
		// records MONO_11025.
		document.setMode(getSelectedMode());
	}
	
	/**
	 * Determines whether all fields contain valid data.
	 * @param document  The page document details.
	 * @return  <code>true</code> if all fields contain valid data.
	 */
	public boolean isValid(PageDocument document)
	{
		// A button group with one preselected option cannot be left without a choice through the
		// UI, so there is nothing to check.
		return true;
	}
	
	/**
	 * Invoked after the page is hidden.
	 * @param document  The page document details.
	 */
	public void onLeave(PageDocument document)
	{
	}
	
	/**
	 * XORs each character in place with one of five key values picked by its index modulo 5, then
	 * returns the interned String; ModePanel uses it only for the heading's resource key.
	 */
	private static String fromScrambledChars(char[] chars)
	{
		for (int index = 0, len = chars.length; index < len; index++)
		{
			char key;
			switch (index % 5)
			{
				case 0:
					key = 82;
					break;
					
				case 1:
					key = 18;
					break;
					
				case 2:
					key = 114;
					break;
					
				case 3:
					key = 108;
					break;
					
				default:
					key = 59;
					break;
			}
			chars[index] ^= key;
		}
		return (new String(chars)).intern();
	}
}
