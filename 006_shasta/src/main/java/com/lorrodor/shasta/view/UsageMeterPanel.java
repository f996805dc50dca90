/*
 * Titled panel with a GaugeBar across the top and two labels beneath it, the value on the left and
 * the remainder on the right, separated by stretching glue. updateProgress recomputes the fill
 * fraction, picks the bar color from that fraction, and reformats both labels with the same
 * resource patterns they start with.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui7.UsageProgressPanel;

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
 * This class displays a panel containing a
 * progress bar and the progress values as a number.
 */
class UsageMeterPanel extends JPanel
{
	protected GaugeBar progressBar;
	protected JLabel valueLabel;
	protected JLabel remainingLabel;
	final ColorTheme theme;

	private static final String[] labels = {
			"",
			""
	};

	public UsageMeterPanel(ColorTheme theme, String title)
	{
		super(new GridBagLayout());
		this.theme = theme;
		GridBagConstraints gbc = new GridBagConstraints();
		progressBar = new GaugeBar();
		progressBar.setForeground(UsageProgressPanel.getPrimaryTextColor());
		progressBar.setBackground(UsageProgressPanel.getInverseTextColor());
		progressBar.setBorder(new LineBorder(UsageProgressPanel.getSecondaryTextColor(), 1));
		valueLabel = new JLabel(labels[0]);
		remainingLabel = new JLabel(labels[1]);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		// The bar spans all three columns of the label row below it; the left and right insets of
		// 10 carry over to every later cell.
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 10;
		gbc.insets.right = 10;
		add(progressBar, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.top = 5;
		add(valueLabel, gbc);

		gbc.gridx++;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(Box.createGlue(), gbc);

		gbc.gridx++;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		add(remainingLabel, gbc);
		setBorder(new TitledBorder(title));
	}

	/**
	 * Update the meter's progress value and change color appropriately.
	 * @param value The current value
	 * @param max The maximum value
	 */
	public void updateProgress(int value, int max)
	{
		// A non-positive max counts as full, so f is 1 and the bar shows the error color;
		// otherwise the fraction is capped at 1. For example, value 45 and max 60 give f = 0.75,
		// which falls in the warning band from 0.6 up to 0.8, and remaining = 15.
		float f = 1;
		if (max > 0)
			f = Math.min(1, (float)value/(float)max);

		Color c = null;
		if (f < 0.6f)
		{
			c = UsageProgressPanel.getOkColor();
		}
		else if (f < 0.8f)
		{
			c = UsageProgressPanel.getWarnColor();
		}
		else
		{
			c = UsageProgressPanel.getErrorColor();
		}
		progressBar.setBarColor(c);
		progressBar.setProgress(f);

		int remaining = Math.max(0, max - value);

		valueLabel.setText(QResourceManager.getInstance().getFormattedString(
				labels[0],
				new Integer(value)));
		remainingLabel.setText(QResourceManager.getInstance().getFormattedString(
				labels[1],
				new Integer(remaining)));
	}
}
