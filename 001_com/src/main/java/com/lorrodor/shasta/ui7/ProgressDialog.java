/*
 * A section panel showing an indeterminate progress panel, with card strings from
 * UsageProgressPanel. The constructor stores its owner and hands the phase to
 * UsageProgressPanel.setStep before building the content. getProgressBar exposes the bar so
 * callers can drive it.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.ui2.ProgressPanel;
import com.lorrodor.shasta.dialog3.SectionPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

final class ProgressDialog extends SectionPanel {
	private ProgressPanel progressPanel;

	final UsageProgressPanel owner;

	private static final String panelKey;

	static {
		// Builds panelKey by XOR with five keys that cycle by index modulo 5, then interns it.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 17;
				break;
			case 1:
				key = 33;
				break;
			case 2:
				key = 107;
				break;
			case 3:
				key = 45;
				break;
			default:
				key = 44;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		panelKey = new String(chars).intern();
	}

	public ProgressDialog(final UsageProgressPanel owner, int phase) {
		// Card B is passed here and is also reused as the progress status text in createContent.
		super(UsageProgressPanel.getCardA(), UsageProgressPanel.getCardB(), true);

		this.owner = owner;

		UsageProgressPanel.setStep(owner, phase);

		getBody().add(createContent());
	}

	protected JComponent createContent() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;

		progressPanel = new ProgressPanel(UsageProgressPanel.getCardC());
		progressPanel.getProgressBar().setIndeterminate(true);
		progressPanel.setStatusText(UsageProgressPanel.getCardB());
		// The detail line starts out empty until a caller sets it.
		progressPanel.setDetailText("");

		panel.add(progressPanel, c);

		return panel;
	}

	/**
	 * Works only after construction, because progressPanel is created in createContent.
	 */
	public JProgressBar getProgressBar() {
		return progressPanel.getProgressBar();
	}
}
