/*
 * An editor panel for a CountItem's signed count, shown as a direction combo plus a non-negative
 * spinner. applyItem splits the count into sign and magnitude and works out how far the enclosing
 * page can move each way, and clearItem joins them back into a signed count. The bounds live in
 * package-private fields that OffsetComboListener reads to cap the spinner when the direction
 * changes. Label texts come from the resource manager, using keys decoded in the static block.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

class PageOffsetPanel extends ConfigPanel
{

	// Package-private so OffsetComboListener can read them.
	JComboBox direction;
	
	JSpinner spinner;

    int maxPrevious;

    int maxNext;

	private static final String LABEL_PREFIX;
	private static final String OPTION_POSITIVE;
	private static final String OPTION_NEGATIVE;
	private static final String LABEL_SUFFIX;
	
	static
	{
		com.lorrodor.shasta.resource.QResourceManager resourceManager =
			com.lorrodor.shasta.resource.QResourceManager.getInstance();

		LABEL_PREFIX =
			resourceManager.getString(
				decodeString(""));

		OPTION_POSITIVE =
			resourceManager.getString(
				decodeString(""));
		
		OPTION_NEGATIVE =
			resourceManager.getString(
				decodeString(""));
		
		LABEL_SUFFIX =
			resourceManager.getString(
				decodeString(""));
	}		
		
	public PageOffsetPanel()
	{
		super(new GridBagLayout());
		
		String[] selections = new String[]{
			OPTION_POSITIVE,
			OPTION_NEGATIVE};
		
		this.direction =
			new JComboBox(selections);
		this.direction.addActionListener(new OffsetComboListener(this));
		
		// Starts at 0 with a range of 0 to 100 and a step of 1. Only the maximum is later changed
		// by OffsetComboListener, so the minimum of 0 keeps the magnitude non-negative while the
		// sign lives in the combo.
		this.spinner =
			new JSpinner(
				new SpinnerNumberModel(0, 0, 100, 1));
		
		// Lays out one row: prefix label, combo, spinner and suffix label in columns 0 to 3. A
		// glue cell spanning all four in row 1 takes the extra space, keeping the row at the top.
		GridBagConstraints constraints = 
			new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		
		JLabel label = new JLabel(LABEL_PREFIX);
		add(label, constraints);
		constraints.gridx++;
		
		constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		add(this.direction, constraints);
		constraints.gridx++;
		
		constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		
		// ipady 6 adds height to the spinner cell and stays set for the suffix label added after
		// it, as does the left inset.
		constraints.ipady = 6;
		add(this.spinner, constraints);
		constraints.gridx++;
		
		label = new JLabel(LABEL_SUFFIX);
		add(label, constraints);
		
		constraints.gridy = 1;
		constraints.gridx = 0;
		constraints.gridwidth = 4;
		
		constraints.weightx = 1.0d;
		constraints.weighty = 1.0d;
		constraints.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), constraints);
	}
	
	
	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.settings.ConfigPanel#applyItem(com.lorrodor.shasta.settings.Property)
	 */
	public void applyItem(Property item)
	{
		CountItem countItem = (CountItem)item;
		
		// Bounds are reset to 0 first, so a count item with no enclosing page leaves both
		// directions capped at 0 whenever the listener runs.
		maxPrevious = 0;
		maxNext = 0;
		
		com.lorrodor.shasta.view.Node nodeInstance =
			countItem.getParent().getParent();
		
		if (nodeInstance != null)
		{
			com.lorrodor.shasta.view.Page controlFlags = 
				(com.lorrodor.shasta.view.Page)nodeInstance.findAncestor(
					com.lorrodor.shasta.view.Page.class);
			
			if (controlFlags != null)
			{
				// For example, a page at index 1 among 5 children gives sectionEnd 4, maxPrevious
				// 3 and maxNext 1. Combo index 0 is then capped at 3 and index 1 at 1.
				int index = controlFlags.getParentDocument().indexOfChild(controlFlags);
				int sectionEnd = 
					controlFlags.getParentDocument().getChildCount() - 1;
				
				maxPrevious = sectionEnd - index; 
				maxNext = index;
			}
		}
		
		// A count of 5 selects index 0 with spinner 5, and a count of -3 selects index 1 with
		// spinner 3. Zero counts as index 0.
		int count = countItem.getCount();

		if (count >= 0)
		{
			this.direction.setSelectedIndex(0);
		}
		else
		{
			this.direction.setSelectedIndex(1);
		}
		
		this.spinner.setValue(
			new Integer(Math.abs(count)));
	}


	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.settings.ConfigPanel#clearItem(com.lorrodor.shasta.settings.Property)
	 */
	public void clearItem(Property item)
	{
		CountItem countItem = (CountItem)item;
		// Reverses applyItem: spinner 3 with index 1 stores -3, and with index 0 stores 3.
		int count = ((Integer)this.spinner.getValue()).intValue(); 
		
		if (this.direction.getSelectedIndex() == 1)
		{
			count = -1 * count;
		}
		
		countItem.setCount(count);
	}


	// Undoes the rotating five-key XOR masking of a stored resource key.
	private static String decodeString(String inputString)
	{
		// Keys are 77, 36, 81, 68 and 78 for index mod 5 of 0 to 4. The input string is converted
		// to a char array here, and there is no single-char step as in the other classes.
		char[] charArray = inputString.toCharArray();
		
		for (
			int i = 0, 
				stringLength = charArray.length;
			i < stringLength;
			i ++)
		{
			char magicByte;
			
			switch(i % 5)
			{
			case 1:
				magicByte = 36;
				break;

			case 2:
				magicByte = 81;
				break;
				
			case 3:
				magicByte = 68;
				break;
				
			case 4:
				magicByte = 78;
				break;
				
			default:
				magicByte = 77;
				break;
			}
			
			charArray[i] ^= magicByte;
		}
		
		return new String(charArray).intern();
	}
}
