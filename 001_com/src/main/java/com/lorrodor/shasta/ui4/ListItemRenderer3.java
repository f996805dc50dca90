/*
 * Draws each Alignment entry of a list as its icon stacked above its label, and reuses one panel
 * for every cell. When the list is a HoverList, the hovered row gets the selection colours, and
 * the selected row gets them only while no row is hovered.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui2.HoverList;
import com.lorrodor.shasta.view.Alignment;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/** List item renderer.
 */
public final class ListItemRenderer3 extends JPanel implements ListCellRenderer
{
	// Instance data.
	private JLabel iconLabel;
	private JLabel textLabel;

	// Constructors.

	/** Create the renderer.
	 */
	/* (package) */
	ListItemRenderer3()
	{
		// The icon goes in row 0 and the text in row 1 of a single column, and the CENTER anchor
		// set once holds for both.
		super(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();

		// Create components.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		iconLabel = new JLabel(Alignment.DEFAULT.getIcon());
		// Clearing the text leaves the top label showing only the icon.
		iconLabel.setText(null);
		gbc.insets.top = 6;
		this.add(iconLabel, gbc);

		gbc.gridy += 1;
		textLabel = new JLabel("");
		gbc.insets.top = 3;
		gbc.insets.left = 6;
		gbc.insets.right = 6;
		gbc.insets.bottom = 6;
		this.add(textLabel, gbc);
	}

	// FRAMEWORK

	// ListCellRenderer implementation.
	public Component getListCellRendererComponent(JList list, Object value,
		int index, boolean valueIsSelected, boolean valueHasFocus)
	{
		// Set the icon.
		Alignment alignmentEntry = (Alignment)value;
		// The cast above requires value to be an Alignment, and a null value fails on this call.
		iconLabel.setIcon(alignmentEntry.getIcon());

		// Set the text.
		textLabel.setText(alignmentEntry.getLabel());

		// Set the colours.
		if (list instanceof HoverList)
		{
			HoverList hoverList = (HoverList)list;
			int highlightIndex = hoverList.getHoverIndex();

			// Example: with hover index 3 and selected index 1, row 3 is coloured as selected and
			// row 1 normally. With hover index -1, row 1 is coloured as selected. For lists that
			// are not a HoverList the colours stay as they were last set.
			this.setBackground((highlightIndex == index)
				|| ((highlightIndex == -1) && (valueIsSelected))?
				list.getSelectionBackground(): list.getBackground());
			this.setForeground((highlightIndex == index)
				|| ((highlightIndex == -1) && (valueIsSelected))?
				list.getSelectionForeground(): list.getForeground());
		}

		return this;
	}

}
