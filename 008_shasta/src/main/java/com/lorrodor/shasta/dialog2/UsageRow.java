package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui5.ImportPanel;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Shows a color bar with labels for the used and free amount of one resource.
 */

class UsageRow extends JPanel
{
	protected JLabel usedLabel;
	protected JLabel freeLabel;
	protected ColorBar bar;
	final ImportPanel owner;
	//********************************************************************************************
	//** Constants

	private static final String lookupStrings[] = {
		decode(""),
		decode("")
	};

	//********************************************************************************************
	/**
	 * Creates a new UsageRow for the specified resource.
	 *
	 * @param owner the import panel that manages this panel.
	 * @param resourceName the name of the metric to be shown in the title bar.
	 */

	public UsageRow(ImportPanel owner, String resourceName)
	{
		super(new GridBagLayout());

		this.owner = owner;
		GridBagConstraints c = new GridBagConstraints();
		bar = new ColorBar();
		bar.setForeground(ImportPanel.getBarForeground());
		bar.setBackground(ImportPanel.getBarBackground());
		bar.setBorder(new LineBorder(ImportPanel.getBarBorderColor(), 1));

		usedLabel = new JLabel(lookupStrings[1]);
		freeLabel = new JLabel(lookupStrings[0]);

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.gridwidth = 3;
		c.fill = GridBagConstraints.HORIZONTAL;

		c.insets.left = 10;
		c.insets.right = 10;
		add(bar, c);

		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 1;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets.top = 5;
		add(usedLabel, c);

		c.gridx = 1;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(Box.createGlue(), c);

		c.gridx = 2;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		add(freeLabel, c);

		setBorder(new TitledBorder(resourceName));
	}

	//********************************************************************************************
	//** Interface Methods

	/**
	 * Sets the progress bar colors and labels based on the specified usage values.
	 * @param used the number of units that have been used.
	 * @param total the total number of units.
	 */

	public void setUsage(int used, int total)
	{
		float fraction = 1;
		if (total > 0)
		{
			fraction = Math.min(1, (float)used / (float)total);
		}

		Color color = null;
		if (fraction < 0.6f)
			color = ImportPanel.getLowUsageColor();
		else if (fraction < 0.8f)
			color = ImportPanel.getMediumUsageColor();
		else
			color = ImportPanel.getHighUsageColor();
		bar.setBarColor(color);
		bar.setFraction(fraction);

		int free = Math.max(0, total - used);
		usedLabel.setText(QResourceManager.getInstance().getFormattedString(lookupStrings[1], new Integer(used)));
		freeLabel.setText(QResourceManager.getInstance().getFormattedString(lookupStrings[0], new Integer(free)));
	}

	//********************************************************************************************
	//** String Decoding

	/** Decodes the string with the rotating key and interns the result. */

	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 6;
					break;
				case 1:
					key = 108;
					break;
				case 2:
					key = 99;
					break;
				case 3:
					key = 50;
					break;
				default:
					key = 38;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
