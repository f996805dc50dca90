package com.lorrodor.shasta.account;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import com.lorrodor.shasta.resource.ResourceManager;

/**
 * Panel used to display a storage quota. The panel consists of a usage bar
 * and two labels that show the used and remaining amount of storage,
 * respectively.
 */

class QuotaPanel extends JPanel
{
	////////////////////////////////////
	// Private Data
	////////////////////////////////////

	protected JLabel usedLabel;
	protected JLabel freeLabel;
	protected ProgressBar bar;

    final StorageUsagePanel owner;
    
	////////////////////////////////////
	// Constructor(s)
	////////////////////////////////////

	/**
	 * Creates an empty panel which can be filled at a later date with calls to
	 * {@link #update(long, long)}.
	 * 
	 * @param title The title to display at the top of the border.
	 */
	public QuotaPanel(StorageUsagePanel owner, String title)
	{
		super(new GridBagLayout());
        
        //
        // Initialize the panel's data.
        //
        this.owner = owner;
        
		//
		// Create the panel which contains the other
		// controls.
		//
		GridBagConstraints cs = new GridBagConstraints();

		//
		// Create the controls which will be placed
		// in the panel.
		//
		bar = new ProgressBar();
		bar.setForeground(StorageUsagePanel.getTextColor());
		bar.setBackground(StorageUsagePanel.getBackgroundColor());
		bar.setBorder(new LineBorder(StorageUsagePanel.getBorderColor(), 1));

		usedLabel = new JLabel(strings[1]);
		freeLabel = new JLabel(strings[0]);

		//
		// Add them to the panel.
		//
		cs.gridx = cs.gridy = 0;
		cs.weightx = 1.0;
		cs.gridwidth = 3;
		cs.fill = GridBagConstraints.HORIZONTAL;
		cs.insets.left = cs.insets.right = 10;
		add(bar, cs);

		cs.gridx = 0;
		cs.gridy++;
		cs.gridwidth = 1;
		cs.weightx = 0.0;
		cs.fill = GridBagConstraints.HORIZONTAL;
		cs.anchor = GridBagConstraints.WEST;
		cs.insets.top = 5;
		add(usedLabel, cs);

		cs.gridx = 1;
		cs.weightx = 1.0;
		cs.fill = GridBagConstraints.HORIZONTAL;
		add(Box.createGlue(), cs);

		cs.gridx = 2;
		cs.anchor = GridBagConstraints.EAST;
		cs.weightx = 0.0;
		cs.fill = GridBagConstraints.NONE;
		add(freeLabel, cs);

		setBorder(new TitledBorder(title));
	}

	/**
	 * Updates the controls with a new measurement for the amount of space used
	 * and the total amount of space.
	 * 
	 * @param used The used amount of space in bytes.
	 * @param available The total amount of space in bytes.
	 */
	public void update(long used, long available)
	{
		//
		// Determine the color which corresponds to
		// the percentage of the available quota.
		//
		float percentFull = (float) used / available;

		Color x = null;
		if (percentFull < 0.60f)
			x = StorageUsagePanel.getOkColor();
		else if (percentFull < 0.80f)
			x = StorageUsagePanel.getWarnColor();
		else
			x = StorageUsagePanel.getErrorColor();
		bar.setFillColor(x);
		bar.setProgress(percentFull);

		//
		// Find out how much disk space is available.
		//
		long free = available - used;

		//
		// Update the labels with formatted usage information.
		//
		usedLabel.setText(ResourceManager.getInstance().formatString(strings[1], StorageUsagePanel.formatMegabytes(used)));
		freeLabel.setText(ResourceManager.getInstance().formatString(strings[0], StorageUsagePanel.formatMegabytes(free)));
	}
	
	private static String[] strings =
	{
		decode("".toCharArray()),
		decode("".toCharArray()),
	};

	private static String decode(char[] cs)
	{
		for (int n = 0, len = cs.length; n < len; n++) {
			char current = cs[n];
			switch (n % 5) {
			case 0: current ^= 74; break;
			case 1: current ^= 2; break;
			case 2: current ^= 69; break;
			case 3: current ^= 42; break;
			default: current ^= 18; break;
			}
			cs[n] = current;
		}
		return new String(cs).intern();
	}
}
