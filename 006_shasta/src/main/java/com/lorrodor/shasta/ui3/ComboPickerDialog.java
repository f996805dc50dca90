package com.lorrodor.shasta.ui3;
import com.lorrodor.shasta.cache.ResourceCache;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A dialog that lets the user pick a page layout from a combo box.
 */
public class ComboPickerDialog extends TwoButtonDialog
{
	/** The internationalized title for the dialog window. */
	private static final String dialogTitle = QResourceManager.getInstance(
		).getString(decode("".toCharArray()));

	/** The text label describing the combo box drop-down list. */
	private static final String itemLabel = QResourceManager.getInstance(
		).getString(decode("".toCharArray()));

	/** The minimum width to use for the combo box component, in pixels. */
	private static final int MIN_WIDTH = 250;

	/** The selection drop-down list used to display the page layouts. */
	private JComboBox combo;
	
	/**
	 * Construct the combo picker with the given parent.
	 * @param parent The owning dialog.
	 */
	public ComboPickerDialog(Dialog parent)
	{
		super(parent, dialogTitle, true);
	}

	/**
	 * Construct the combo picker with the given parent.
	 * @param parent The owning frame.
	 */
	public ComboPickerDialog(Frame parent)
	{
		super(parent, dialogTitle, true);
	}

	/**
	 * Obtain the page layout selected by the user.
	 * @return The page layout selected by the user.
	 */
	public Skin getSelected()
	{
		return (Skin)combo.getSelectedItem();
	}

	/**
	 * Set the page layout to be selected by default.
	 * @param layout The page layout to be selected by default.
	 */
	public void setSelected(Skin layout)
	{
		combo.setSelectedItem(layout);
	}

    /** {@inheritDoc} */
    @Override
    protected JComponent createContent()
    {
		List pages = ResourceCache.getInstance().getItems();
		combo = new JComboBox(pages.toArray());
		combo.setRenderer(new ItemCellRenderer(this));

		JPanel content = new JPanel(
			new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.weightx = 1D;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        content.add(new JLabel(itemLabel), constraints);
        constraints.gridx++;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		Dimension comboSize = combo.getPreferredSize();
		if (comboSize.width < MIN_WIDTH)
		{
			comboSize.width = MIN_WIDTH;
			combo.setPreferredSize(comboSize);
		}
		content.add(combo, constraints);
        return content;
    }

	/**
	 * Apply a decoder to an encoded set of characters.
	 * @param input The encoded characters.
	 * @return The decoded string.
	 */
	private static String decode(char[] input)
	{
		for (int i = 0; i < input.length; i++)
		{
			int mask = 109;
			switch (i % 5)
			{
			case 0:
				mask = 23;
				break;
			case 1:
				mask = 21;
				break;
			case 2:
				mask = 13;
				break;
			case 3:
				mask = 55;
				break;
			}
			input[i] = (char)(input[i] ^ mask);
		}
		return new String(input).intern();
	}
}
