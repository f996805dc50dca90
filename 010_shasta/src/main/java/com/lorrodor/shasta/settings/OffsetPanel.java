/*
 * Edits a Repetition value as a direction choice plus a non-negative count. applyItem takes the
 * sign of the value as forward or backward and the magnitude as the spinner value, and clearItem
 * writes them back as a signed int. Before the direction is selected, applyItem works out how many
 * pages lie after and before the owner's page. OffsetPanelComboListener reads these limits through
 * the static accessors and uses them to cap the spinner.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

class OffsetPanel extends ConfigPanel {

	private static final String offsetLabel;

	private static final String forwardOption;

	private static final String backwardOption;

	private static final String suffixLabel;

	static {
		QResourceManager rm = QResourceManager.getInstance();
		offsetLabel = rm.getString("");
		forwardOption = rm.getString("");
		backwardOption = rm.getString("");
		suffixLabel = rm.getString("");
	}

	private JComboBox directionCombo;

	private JSpinner offsetSpinner;

	private int forwardLimit;

	private int backwardLimit;

	public OffsetPanel() {
		super(new GridBagLayout());

		directionCombo = new JComboBox(new String[] { forwardOption,
				backwardOption });
		directionCombo.addActionListener(new OffsetPanelComboListener(this));

		// The spinner starts at 0 with a range of 0 to 100. The combo listener later replaces this
		// maximum with one of the page-based limits.
		offsetSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));

		// One constraints object is reused for every component, so settings such as the left inset
		// and ipady 6 carry over to the suffix label added after the spinner.
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		add(new JLabel(offsetLabel), c);

		c.gridx++;
		c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		add(directionCombo, c);

		c.gridx++;
		c.insets.left = ThemeMetrics.getInstance().getTitleGap();
		c.ipady = 6;
		add(offsetSpinner, c);

		c.gridx++;
		add(new JLabel(suffixLabel), c);

		// A glue cell spans all four columns on a second row and takes up all extra space, which
		// keeps the controls in the top-left corner.
		c.gridy = 1;
		c.gridx = 0;
		c.gridwidth = 4;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), c);
	}

	@Override
	public void applyItem(Property property) {
		Repetition repetition = (Repetition) property;
		// Both limits are reset first, so if the owner has no parent or no enclosing Page, the
		// spinner can go neither way.
		forwardLimit = 0;
		backwardLimit = 0;
		Node s = property.getOwner().getParent();
		if (s != null) {
			Page p = (Page) s.findAncestor(Page.class);
			if (p != null) {
				int n = p.getOwnerGroup().indexOf(p);
				int count = p.getOwnerGroup().getChildCount();
				// With 5 pages in the group and this page at index 1, forwardLimit is 5-1-1 = 3
				// and backwardLimit is 1. The limits are set before the combo selection changes,
				// so the listener uses the values for this property.
				forwardLimit = count - n - 1;
				backwardLimit = n;
			}
		}
		int ivalue = repetition.getValue();
		if (ivalue >= 0) {
			directionCombo.setSelectedIndex(0);
			if (Property.abort)
				directionCombo.setSelectedIndex(1);
		} else
			directionCombo.setSelectedIndex(1);
		// Only the magnitude goes into the spinner, because the sign is carried by the combo
		// selection made above.
		offsetSpinner.setValue(new Integer(Math.abs(ivalue)));
	}

	@Override
	public void clearItem(Property property) {
		Repetition repetition = (Repetition) property;
		// This reverses applyItem. For example, a spinner value of 2 with backward selected (index
		// 1) is stored as -2.
		int ivalue = ((Integer) offsetSpinner.getValue()).intValue();
		if (directionCombo.getSelectedIndex() == 1)
			ivalue *= -1;
		repetition.setValue(ivalue);
	}

	/**
	 * These static accessors give the listener in this package access to the panel's private
	 * fields.
	 */
	static JSpinner getOffsetSpinner(OffsetPanel panel) {
		return panel.offsetSpinner;
	}

	static JComboBox getDirectionCombo(OffsetPanel panel) {
		return panel.directionCombo;
	}

	static int getForwardLimit(OffsetPanel panel) {
		return panel.forwardLimit;
	}

	static int getBackwardLimit(OffsetPanel panel) {
		return panel.backwardLimit;
	}
}
