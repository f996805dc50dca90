/*
 * A titled panel holding one indeterminate ProgressPanel with status text; the constructor passes
 * owner and flags to ColorScheme.applyValue before building the content.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui7.UsageProgressPanel;

import com.lorrodor.shasta.dialog.TitledPanel;
import com.lorrodor.shasta.ui2.ProgressPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

class ProgressPanel2 extends TitledPanel {
	final ColorScheme owner;
	private ProgressPanel bar;
	
	private static final String constraint = "".intern();

	public ProgressPanel2(ColorScheme owner, int flags) {
		super(UsageProgressPanel.getCardA(), UsageProgressPanel.getCardB(), true);
		this.owner = owner;
		ColorScheme.applyValue(owner, flags);
		
		// createContent runs from the constructor, so an override runs before subclass fields are
		// set.
		JComponent c = createContent();
		getContentPanel().add(c, constraint);
	}
	
	protected JComponent createContent() {
		JPanel panel = new JPanel(new GridBagLayout());
		
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 0;
		// The single cell stretches horizontally but not vertically.
		constraints.fill = GridBagConstraints.HORIZONTAL;
		
		bar = new ProgressPanel(UsageProgressPanel.getCardC());
		bar.getProgressBar().setIndeterminate(true);
		bar.setStatusText(UsageProgressPanel.getCardB());
		bar.setDetailText("");
		panel.add(bar, constraints);
		
		return panel;
	}

	/**
	 * bar is set in createContent, so this works once construction is done.
	 */
	public JProgressBar getProgressBar() {
		return bar.getProgressBar();
	}
}
