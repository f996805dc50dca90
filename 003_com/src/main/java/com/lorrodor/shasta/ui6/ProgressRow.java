/*
 * A titled panel with a usage bar, a used-count label at the left and a remaining-count label at
 * the right. The constructor places the bar across three columns on row 0. Row 1 holds the count
 * label, stretching glue and the remaining label anchored east. update turns used over total into
 * a ratio capped at 1, colors the bar by threshold, and reformats both labels.
 */
package com.lorrodor.shasta.ui6;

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

class ProgressRow extends JPanel {
	protected JLabel countLabel;
	protected JLabel remainingLabel;
	protected ProgressBar gauge;
	final AccountPanelFactory owner;
	
	public ProgressRow(AccountPanelFactory owner, String title) {
		super(new GridBagLayout());
		this.owner = owner;
		
		GridBagConstraints gbc = new GridBagConstraints();
		
		gauge = new ProgressBar();
		gauge.setForeground(UsageProgressPanel.getPrimaryTextColor());
		gauge.setBackground(UsageProgressPanel.getInverseTextColor());
		gauge.setBorder(new LineBorder(UsageProgressPanel.getSecondaryTextColor(), 1));
		
		// Until update runs, the labels show the unformatted strings.
		countLabel = new JLabel(strings[1]);
		remainingLabel = new JLabel(strings[0]);
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 10;
		gbc.insets.right = 10;		
		add(gauge, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.top = 5;
		add(countLabel, gbc);

		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// The glue takes all spare width, which pushes the two labels to opposite edges.
		add(Box.createGlue(), gbc);

		gbc.gridx = 2;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		add(remainingLabel, gbc);
		
		setBorder(new TitledBorder(title));
	}
	
	public void update(int usedCount, int totalCount) {
		// A total of zero or less leaves the ratio at 1, a full bar in the error color. Example:
		// 45 of 60 gives 0.75, which is at least 0.6 but under 0.8, so warn. 90 of 60 gives 1.5,
		// capped to 1, so error.
		float ratio = 1.0f;
		if (totalCount > 0) {
			ratio = Math.min(1, usedCount / (float)totalCount);
		}
		Color color = null;
		if (ratio < 0.6f) {
			color = UsageProgressPanel.getOkColor();
		}
		else if (ratio < 0.8f) {
			color = UsageProgressPanel.getWarnColor();
		}
		else {
			color = UsageProgressPanel.getErrorColor();
		}
		gauge.setFillColor(color);
		gauge.setProgress(ratio);
		
		// Floored at zero: 90 used of 60 shows 0 remaining, not -30.
		int remainingCount = Math.max(0, totalCount - usedCount);
		countLabel.setText(QResourceManager.getInstance().getFormattedString(strings[1], new Integer(usedCount)));
		remainingLabel.setText(QResourceManager.getInstance().getFormattedString(strings[0], new Integer(remainingCount)));
	}
	
	private static final String[] strings;
	static {
		// The strings go straight to decodeString, with no encodeChars step, so single characters
		// get no extra XOR.
		String [] arr = new String [2];
		int index = 0;
		arr[index++]=decodeString("".toCharArray());
		arr[index++]=decodeString("".toCharArray());
		strings = arr;
	}
	/**
	 * XORs each char in place with a key chosen by its index modulo 5, then interns the result.
	 */
	private static String decodeString(char [] arr) {
	    char [] nmds = arr;
		for (int n = 0, nLen = nmds.length; n < nLen; ++n) {
			switch (n % 5) {
				case 0: nmds[n] ^= 0x69; break;
				default:
				case 1: nmds[n] ^= 0x48; break;
				case 2: nmds[n] ^= 0x47; break;
				case 3: nmds[n] ^= 0x07; break;
				case 4: nmds[n] ^= 0x49; break;
			}
		}
		return (new String(nmds)).intern();
	}
}
