/*
 * A titled panel with a progress bar across the top and two labels beneath it, used on the left
 * and remaining on the right, separated by glue. updateUsage turns a used count and a total into a
 * fraction capped at 1. It then picks the bar colour from two thresholds and formats both labels
 * through QResourceManager. LABEL_KEYS holds two unmasked strings, each used as its label's
 * initial text and as its format key. Index 1 belongs to the used label and index 0 to the
 * remaining label.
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
 * Panel showing a usage bar with "used" and "remaining" labels.
 */
class UsagePanel extends JPanel {

	protected JLabel usedLabel;
	protected JLabel remainingLabel;
	protected ProgressBar bar;
	final PageOwner owner;
	private static final String[] LABEL_KEYS;
	static {
		// decodes the label format keys
		String strings[] = new String[2];
		String target[] = strings;
		int index = 0;
		String encoded = "";
		// Two passes: state -1 reaches the default branch, fills slot 0 and continues; state 0
		// fills slot 1, publishes the array and exits.
		int state = -1;
		while (true) {
			int currentState = state;
			char[] chars = encoded.toCharArray();
			int count = chars.length;
			char[] decoded = chars;
			int pos = 0;
			while ((count = count) > pos) {
				char[] buffer = decoded;
				int charIndex = pos;
				char c = buffer[pos];

				int mask;
				// Position modulo 5 picks the mask; for example, index 6 gives 6 % 5 = 1, which
				// selects 26.
				switch (pos % 5) {
				case 0:
					mask = 11;
					break;
				case 1:
					mask = 26;
					break;
				case 2:
					mask = 78;
					break;
				case 3:
					mask = 114;
					break;
				default:
					mask = 89;
				}
				chars = buffer;
				c = chars[charIndex];
				chars[charIndex] =

				(char) (c ^ mask);

				pos++;

			}

			String string = new String(decoded).intern();
			switch (currentState) {
			case 0:
				target[index] = string;
				LABEL_KEYS = strings;
				break;
			default:
				target[index] = string;
				target = strings;
				index = 1;
				encoded = "";
				state = 0;
				continue;
			}
			// Reached only after case 0, whose own break leaves just the switch.
			break;
		}
	}

	public UsagePanel(PageOwner theme, String title) {
		super(new GridBagLayout());

		this.owner = theme;
		GridBagConstraints c = new GridBagConstraints();

		this.bar = new ProgressBar();
		this.bar.setForeground(UsageProgressPanel.getPrimaryTextColor());
		this.bar.setBackground(UsageProgressPanel.getInverseTextColor());
		this.bar.setBorder(new LineBorder(UsageProgressPanel.getSecondaryTextColor(), 1));

		this.usedLabel = new JLabel(LABEL_KEYS[1]);
		this.remainingLabel = new JLabel(LABEL_KEYS[0]);

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		// The bar spans all three columns of the label row below it.
		c.gridwidth = 3;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.left = 10;
		c.insets.right = 10;
		add(this.bar, c);

		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 1;
		c.weightx = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets.top = 5;
		add(this.usedLabel, c);

		c.gridx = 1;
		// The glue column takes all the extra width, which pushes the remaining label to the right
		// edge.
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(Box.createGlue(), c);

		c.gridx = 2;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		add(this.remainingLabel, c);

		setBorder(new TitledBorder(title));
	}

	public void updateUsage(int use, int total) {
		// When total is zero or less, the fraction stays 1.0, so the bar is full and uses the
		// error colour.
		float fraction = 1.0F;
		if (total > 0) {
			// Example: 45 used of 60 gives 0.75; 70 of 50 gives 1.4, which is capped to 1.0.
			fraction = Math.min(fraction, (float) use / (float) total);
		}
		Color c = null;
		// Below 0.6 uses the ok colour, 0.6 up to but not including 0.8 uses the warn colour, and
		// 0.8 or more uses the error colour.
		if (fraction < 0.6F) {
			c = UsageProgressPanel.getOkColor();
		} else if (fraction < 0.8F) {
			c = UsageProgressPanel.getWarnColor();
		} else {
			c = UsageProgressPanel.getErrorColor();
		}
		this.bar.setFillColor(c);
		this.bar.setFraction(fraction);
		// Remaining never drops below zero; 70 used of 50 shows 0 remaining.
		int delta = Math.max(0, total - use);
		this.usedLabel.setText(QResourceManager.getInstance().getFormattedString(
				LABEL_KEYS[1], new Integer(use)));
		this.remainingLabel.setText(QResourceManager.getInstance().getFormattedString(
				LABEL_KEYS[0], new Integer(delta)));
	}
}
