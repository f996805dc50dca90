/*
 * A titled panel with a full-width progress bar above a row holding a left-aligned message label
 * and a right-aligned detail label, separated by stretching glue. Both labels start with the same
 * initial text decoded in the static block, and the setters change only the label text, while
 * callers drive the bar through getProgressBar.
 */
package com.lorrodor.shasta.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.TitledBorder;

/**
 * A GUI component to show a progress bar with a message and detail text.
 */
public class ProgressPanel extends JPanel {
	private JProgressBar progressBar;
	private JLabel messageLabel;
	private JLabel detailLabel;

	private static final String placeholderText;

	// Decodes the obfuscated initial label text.
	static {
		char[] chars;
		{
			String encoded = "";

			chars = encoded.toCharArray();
		}

		int length;

		for (int i = 0; i < (length = chars.length); i++) {
			// Each character is XORed with one of five keys chosen by its position modulo 5.
			chars[i] ^= i % 5 == 0 ? 124 : i % 5 == 1 ? 11 : i % 5 == 2 ? 31 : i % 5 == 3 ? 52 : 28;
		}

		placeholderText = new String(chars).intern();
	}

	public ProgressPanel(String title) {
		super();
		setLayout(new GridBagLayout());

		progressBar = new JProgressBar();
		messageLabel = new JLabel(placeholderText);
		detailLabel = new JLabel(placeholderText);

		// The left and right insets of 12 are never reset, so every component in the panel keeps
		// them; the top inset of 5 is set before row 1 and applies to all three row-1 components.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.gridwidth = 3;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.left = 12;
		c.insets.right = 12;
		add(progressBar, c);

		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 1;
		c.weightx = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets.top = 5;
		add(messageLabel, c);

		// The glue takes all of the row's extra width (weightx 1), pushing the detail label to the
		// right edge.
		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(Box.createGlue(), c);

		c.gridx = 2;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		add(detailLabel, c);

		// The title appears only in the border; no label shows it.
		setBorder(new TitledBorder(title));
	}

	public JProgressBar getProgressBar() {
		return this.progressBar;
	}

	public void setMessage(final String message) {
		this.messageLabel.setText(message);
	}

	public void setDetail(final String detail) {
		this.detailLabel.setText(detail);
	}
}
