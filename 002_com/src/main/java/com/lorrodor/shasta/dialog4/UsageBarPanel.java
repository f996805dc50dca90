package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.ui2.DialogFactory;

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
 * A panel showing a usage bar with used and remaining labels.
 */
class UsageBarPanel extends JPanel {
	/**
	 * Used label.
	 */
	protected JLabel usedLabel;
	/**
	 * Remaining label.
	 */
	protected JLabel remainingLabel;
	/**
	 * Usage bar.
	 */
	protected ProgressBarPanel2 usageBar;
	/**
	 * The owner.
	 */
	final DialogFactory owner;

	/**
	 * Label text formats.
	 */
	private static final String[] strings = {
			decode(""),
			decode("") };

	/**
	 * Creates a new instance.
	 * 
	 * @param creator
	 *            the owner.
	 * @param title
	 *            the title text.
	 */
	public UsageBarPanel(DialogFactory creator, String title) {
		super(new GridBagLayout());
		this.owner = creator;
		GridBagConstraints gbc = new GridBagConstraints();

		// Create the components.
		usageBar = new ProgressBarPanel2();
		usageBar.setForeground(DialogFactory.getForegroundColor());
		usageBar.setBackground(DialogFactory.getBackgroundColor());
		usageBar.setBorder(new LineBorder(DialogFactory.getBorderColor(), 1));
		usedLabel = new JLabel(strings[1]);
		remainingLabel = new JLabel(strings[0]);

		// Layout the component rows.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 10;
		gbc.insets.right = 10;
		add(usageBar, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.top = 5;
		add(usedLabel, gbc);

		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(Box.createGlue(), gbc);

		gbc.gridx = 2;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		add(remainingLabel, gbc);

		// Finish up the panel.
		setBorder(new TitledBorder(title));
	}

	/**
	 * Sets the usage.
	 * 
	 * @param used
	 *            the used amount.
	 * @param total
	 *            the total amount.
	 */
	public void update(int used, int total) {
		Color color;
		float usedPercentage = (total > 0) ? Math.min(1.0f, (float) used
				/ (float) total) : 1.0f;

		// Update the progress bar color and usage.
		if (usedPercentage < 0.6f)
			color = DialogFactory.getLowUsageColor();
		else if (usedPercentage < 0.8f)
			color = DialogFactory.getMediumUsageColor();
		else
			color = DialogFactory.getHighUsageColor();
		usageBar.setFillColor(color);
		usageBar.setFraction(usedPercentage);

		// Update the labels.
		int remaining = Math.max(0, total - used);
		usedLabel.setText(QResourceManager.getInstance().getFormattedString(
				strings[1], Integer.valueOf(used)));
		remainingLabel.setText(QResourceManager.getInstance()
				.getFormattedString(strings[0], Integer.valueOf(remaining)));
	}

	/**
	 * Reverses the XOR masking of a string constant.
	 * 
	 * @param text
	 *            the masked text.
	 * @return the interned string.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 22;
				break;
			case 1:
				key = 85;
				break;
			case 2:
				key = 34;
				break;
			case 3:
				key = 115;
				break;
			default:
				key = 113;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
