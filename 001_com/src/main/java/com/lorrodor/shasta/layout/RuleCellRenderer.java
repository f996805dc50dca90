/*
 * Renders each list cell as a centred icon with its label below, inside a six-pixel empty border,
 * reusing and returning this one component for every cell. The placeholder text, matched by
 * reference, shows the dialog's placeholder text and icon; layout items show their own.
 */
package com.lorrodor.shasta.layout;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial")
final class RuleCellRenderer extends DefaultListCellRenderer
{
	private Border border = new EmptyBorder(6, 6, 6, 6);
	
	public RuleCellRenderer()
	{
		setVerticalAlignment(SwingConstants.CENTER);
		setHorizontalAlignment(SwingConstants.CENTER);
		setVerticalTextPosition(SwingConstants.BOTTOM);
		setHorizontalTextPosition(SwingConstants.CENTER);
		setBorder(border);
		setText(RuleChooserDialog.getPlaceholderText());
		setIcon(RuleChooserDialog.getPlaceholderIcon());
	}
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus)
	{
		// The superclass call replaces the border with its focus or no-focus border, so the empty
		// border and alignment are reapplied afterwards for each cell.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		setVerticalAlignment(SwingConstants.CENTER);
		setHorizontalAlignment(SwingConstants.CENTER);
		setVerticalTextPosition(SwingConstants.BOTTOM);
		setHorizontalTextPosition(SwingConstants.CENTER);
		setBorder(border);
		
		if (value == RuleChooserDialog.getPlaceholderText())
		{
			setText(RuleChooserDialog.getPlaceholderText());
			setIcon(RuleChooserDialog.getPlaceholderIcon());
		}
		else
		{
			// Any value other than the placeholder must be a LayoutItem, or this cast throws
			// ClassCastException.
			LayoutItem rule = (LayoutItem) value;
			setText(rule.getLabel());
			setIcon(rule.getIcon());
		}
		
		return this;
	}
}
