/*
 * Settings page with two titled groups, each holding a wrapping heading, a spinner and a unit
 * label, stacked at the top of a GridBagLayout with vertical glue below. The first spinner edits a
 * fractional number of seconds and the second a whole-number count. loadSettings copies the page
 * header's duration, divided by 1000, and its count into the spinners. saveSettings writes both
 * back, multiplying the seconds by 1000 and truncating to int. The display strings and the number
 * format pattern are built through fromScrambledChars while the class loads, so both helper
 * methods already run during static initialization.
 */
package com.lorrodor.shasta.editor3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.document2.PageHeader;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class LimitPanel extends JPanel implements SettingsPage
{
	/**
	 * Format pattern handed to the seconds spinner's JSpinner.NumberEditor, produced by the same
	 * fromScrambledChars(toScrambledChars(...)) chain as the resource keys below.
	 */
	private static String numberPattern = fromScrambledChars(toScrambledChars(""));
	/**
	 * Each display string is fetched from the ResourceManager singleton once, when the class
	 * loads, so a later change in the resources is not picked up by this class.
	 */
	private static final String firstGroupTitle = ResourceManager.getInstance().getString(fromScrambledChars(toScrambledChars("")));
	private static final String firstLabel = ResourceManager.getInstance().getString(fromScrambledChars(toScrambledChars("")));
	private static final String firstUnit = ResourceManager.getInstance().getString(fromScrambledChars(toScrambledChars("")));
	private static final String secondGroupTitle = ResourceManager.getInstance().getString(fromScrambledChars(toScrambledChars("")));
	private static final String secondLabel = ResourceManager.getInstance().getString(fromScrambledChars(toScrambledChars("")));
	private static final String secondUnit = ResourceManager.getInstance().getString(fromScrambledChars(toScrambledChars("")));
	private static final ThemeMetrics metrics = ThemeMetrics.getInstance();
	/**
	 * Both spinners are created by the group builders, so they stay null until the constructor has
	 * run; loadSettings and saveSettings depend on that.
	 */
	private JSpinner secondsSpinner;
	private JSpinner countSpinner;
	
	/**
	 * Constructor
	 */
	public LimitPanel(int headingWidth)
	{
		super();
		
		// Init layout
		setLayout(new GridBagLayout());
		// One constraints object is reused for all three rows; GridBagLayout copies the
		// constraints on each add, so later changes do not affect rows already added.
		GridBagConstraints constraints = new GridBagConstraints();
		
		// Build "first" group
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// The bottom inset separates the groups; it stays set for the second group and for the
		// glue row, since fields are only changed and never reset.
		constraints.insets = new Insets(0, 0, ThemeMetrics.getInstance().getSectionSpacing().height, 0);
		add(buildFirstGroup(headingWidth), constraints);
		
		// Build "second" group
		constraints.gridy++;
		add(buildSecondGroup(headingWidth), constraints);
		
		// Add filler components
		constraints.gridy++;
		constraints.weightx = 1;
		// The glue row takes all extra vertical space, keeping both groups pinned to the top when
		// the page is taller than they need.
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		add(Box.createVerticalGlue(), constraints);
	}
	
	/**
	 * Builds the "first" group component.
	 * @param headingWidth  The label heading width.
	 * @return  The group component.
	 */
	private JComponent buildFirstGroup(int headingWidth)
	{
		JPanel group = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		
		// Add label
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// The heading spans all three columns (spinner, unit, filler) so its wrapped text uses the
		// full group width.
		constraints.gridwidth = 3;
		group.add(ComponentFactory.createTextArea(firstLabel, headingWidth), constraints);
		
		// Add spinner
		constraints.gridy++;
		// The default insets object is changed in place here; the heading row is unaffected
		// because its constraints were copied when it was added.
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridwidth = 1;
		secondsSpinner = ComponentFactory.createSpinner();
		// Double bounds and step make the model hold Double values, which saveSettings relies on
		// when it casts getValue() to Double; the range is 0 to 9999 seconds in steps of 1.
		secondsSpinner.setModel(new SpinnerNumberModel(new Double(0), new Double(0), new Double(9999), new Double(1)));
		// The editor formats values with numberPattern; its text field is widened to 5 columns
		// before the editor is installed.
		JSpinner.NumberEditor spinnerEditor = new JSpinner.NumberEditor(secondsSpinner, numberPattern);
		((JSpinner.DefaultEditor) spinnerEditor).getTextField().setColumns(5);
		secondsSpinner.setEditor(spinnerEditor);
		group.add(secondsSpinner, constraints);
		
		// Add units
		constraints.gridx++;
		// The left inset puts label spacing between the spinner and its unit label; it is reset to
		// 0 for the filler.
		constraints.insets.left = metrics.getLabelSpacing().width;
		group.add(new JLabel(firstUnit), constraints);
		
		// Add filler component
		constraints.gridx++;
		constraints.insets.left = 0;
		// The filler absorbs spare width so the spinner and unit keep their natural size on the
		// left.
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		group.add(Box.createGlue(), constraints);
		
		// Set border
		group.setBorder(new CompoundBorder(new TitledBorder(firstGroupTitle), new EmptyBorder(metrics.getPanelInsets())));
		return group;
	}
	
	/**
	 * Builds the "second" group component.
	 * @param headingWidth  The label heading width.
	 * @return  The group component.
	 */
	private JComponent buildSecondGroup(int headingWidth)
	{
		JPanel group = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		
		// Add label
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = 3;
		group.add(ComponentFactory.createTextArea(secondLabel, headingWidth), constraints);
		
		// Add spinner
		constraints.gridy++;
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridwidth = 1;
		countSpinner = ComponentFactory.createSpinner();
		// Int arguments give an Integer model, matching the Integer cast in saveSettings; the
		// arrows step by 10 within 0 to 9999.
		countSpinner.setModel(new SpinnerNumberModel(0, 0, 9999, 10));
		group.add(countSpinner, constraints);
		
		// Add units
		constraints.gridx++;
		constraints.insets.left = metrics.getLabelSpacing().width;
		group.add(new JLabel(secondUnit), constraints);
		
		// Add filler component
		constraints.gridx++;
		constraints.insets.left = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		group.add(Box.createGlue(), constraints);
		
		// Set border
		group.setBorder(new CompoundBorder(new TitledBorder(secondGroupTitle), new EmptyBorder(metrics.getPanelInsets())));
		return group;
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
		PageHeader header = document.getHeader();
		// The header duration is read as thousandths and shown as seconds, so 2500 appears as 2.5;
		// casting to double before dividing keeps the fraction.
		secondsSpinner.setValue(new Double((double) header.getDuration() / 1000.0));
		countSpinner.setValue(new Integer(header.getCount()));
	}
	
	/**
	 * Stores settings from the page.
	 * @param document  The page document details.
	 */
	public void saveSettings(PageDocument document)
	{
		PageHeader header = document.getHeader();
		// Converts seconds back to the header unit: 2.5 becomes 2500. The int cast truncates, so
		// 1.2345 gives 1234.5 and is stored as 1234. The largest value, 9999, gives 9999000, well
		// inside int range.
		header.setDuration((int) (((Double) secondsSpinner.getValue()).doubleValue() * 1000.0));
		header.setCount(((Integer) countSpinner.getValue()).intValue());
	}
	
	/**
	 * Determines whether all fields contain valid data.
	 * @param document  The page document details.
	 * @return  <code>true</code> if all fields contain valid data.
	 */
	public boolean isValid(PageDocument document)
	{
		// There are no extra checks, because both spinner models already bound their values to 0
		// through 9999.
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
	 * XORs the lone character with 0x46 only when the input has exactly one character; input of
	 * any other length comes back as its plain char array.
	 */
	private static char[] toScrambledChars(String source)
	{
		char[] chars = source.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x46;
		}
		return chars;
	}
	
	/**
	 * XORs each character in place with a key picked by its index modulo 5, so the key repeats
	 * every five characters. It then builds a String from the result and returns the interned
	 * copy. Every resource key and the number pattern above pass through here once during class
	 * loading.
	 */
	private static String fromScrambledChars(char[] chars)
	{
		for (int index = 0, len = chars.length; index < len; index++)
		{
			char key;
			switch (index % 5)
			{
				case 0:
					key = '\u001e';
					break;
					
				case 1:
					key = 'y';
					break;
					
				case 2:
					key = 'y';
					break;
					
				case 3:
					key = 'F';
					break;
					
				default:
					key = 'F';
					break;
			}
			chars[index] ^= key;
		}
		return (new String(chars)).intern();
	}
}
