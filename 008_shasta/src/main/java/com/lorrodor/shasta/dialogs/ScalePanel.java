/*
 * Edits the signed count of a CountItem with a label, a two-option combo box, a spinner from 0 to
 * 100 and a suffix label laid out in one grid row. bind splits the count into a sign, shown as the
 * combo selection, and a magnitude, shown in the spinner. unbind joins the two back into the item.
 * bind also records where the item's page sits among its document's children, and the static
 * accessors expose that state and the controls to other package code.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.ui.CountItem;
import com.lorrodor.shasta.ui.ElementType;


import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Adapts UI to model management.
 */
class ScalePanel extends BasePanel {

	/* static */
	private static final String label;
	private static final String firstOption;
	private static final String secondOption;
	private static final String suffixLabel;
	static {
		QResourceManager rm = QResourceManager.getInstance();
		// Each text is looked up in QResourceManager under a key built by decodeString.
		label = rm.getString(decodeString(""));

		rm = QResourceManager.getInstance();
		firstOption = rm.getString(decodeString(""));

		rm = QResourceManager.getInstance();
		secondOption = rm.getString(decodeString(""));

		rm = QResourceManager.getInstance();
		suffixLabel = rm.getString(decodeString(""));

	}

	/* instance */
	private JComboBox modeCombo = new JComboBox(new String[] { firstOption, secondOption });
	private JSpinner valueSpinner;
	/**
	 * Number of the document's children after the item's page, or 0 when no page is found.
	 */
	private int remaining;
	/**
	 * Position of the item's page among the document's children, or 0 when no page is found.
	 */
	private int index;

	/**
	 * Creates new instance.
	 */
	public ScalePanel() {

		super(new GridBagLayout());

		this.modeCombo.addActionListener(new ModeComboListener(this));
		this.valueSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));

		GridBagConstraints cs = new GridBagConstraints();
		cs.gridx = 0;
		cs.gridy = 0;
		cs.anchor = GridBagConstraints.WEST;
		add(new JLabel(label), cs);

		cs.gridx++;
		// The vertical-gap metric also serves as the left inset between columns.
		cs.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		add(this.modeCombo, cs);

		cs.gridx++;
		cs.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		// Adds 6 pixels to the spinner's preferred height.
		cs.ipady = 6;
		add(this.valueSpinner, cs);

		cs.gridx++;
		add(new JLabel(suffixLabel), cs);

		cs.gridy = 1;
		cs.gridx = 0;
		cs.gridwidth = 4;
		cs.weightx = 1.0;
		cs.weighty = 1.0;
		cs.fill = GridBagConstraints.BOTH;
		// The glue spans all four columns and takes the spare space, which keeps the controls at
		// the top left.
		add(Box.createGlue(), cs);

	}

	/**
	 * @see com.lorrodor.shasta.dialogs.BasePanel#bind(Item)
	 */
	@Override
	public void bind(ElementType cm) {

		CountItem item = (CountItem) cm;
		// Both are reset first, so an item without a parent or page shows 0 and 0 rather than
		// values left from an earlier bind.
		this.index = 0;
		this.remaining = 0;
		Node parent = cm.getModel().getParent();
		if (parent != null) {
			Page page = (Page) parent.findAncestor(Page.class);
			if (page != null) {
				int index = page.getParentDocument().indexOfChild(page);
				this.index = index;
				// For example, a page at index 2 in a document with 5 children gives remaining = 5
				// - 2 - 1 = 2.
				this.remaining = page.getParentDocument().getChildCount() - index - 1;
			}
		}

		int count = item.getCount();
		// A non-negative count normally selects option 0, but ElementType.flag being non-zero
		// forces option 1; a negative count always selects option 1.
		if (count >= 0) {
			this.modeCombo.setSelectedIndex(0);
			if (ElementType.flag != 0)
				this.modeCombo.setSelectedIndex(1);
		}
		else
			this.modeCombo.setSelectedIndex(1);
		// The spinner holds only the magnitude, so a count of -3 shows as 3 with option 1
		// selected.
		this.valueSpinner.setValue(new Integer(Math.abs(count)));

	}

	/**
	 * @see com.lorrodor.shasta.dialogs.BasePanel#unbind(Item)
	 */
	@Override
	public void unbind(ElementType cm) {

		CountItem item = (CountItem) cm;
		int count = ((Integer) this.valueSpinner.getValue()).intValue();
		if (this.modeCombo.getSelectedIndex() == 1)
			count = -count; // reversed
		// Option 1 negates the spinner value, so binding -3 and then unbinding without edits
		// stores -3 again.
		item.setCount(count);

	}

	/* static accessors for the panel's state */
	static JSpinner getValueSpinner(ScalePanel panel) {

		return panel.valueSpinner;
	}

	static JComboBox getModeCombo(ScalePanel panel) {

		return panel.modeCombo;
	}

	static int getRemaining(ScalePanel panel) {

		return panel.remaining;
	}

	static int getIndex(ScalePanel panel) {

		return panel.index;
	}

	/**
	 * XORs each character with one of five fixed keys chosen by its position modulo 5 and interns
	 * the result.
	 */
	private static final String decodeString(String chars) {

		char[] keys = chars.toCharArray();
		for (int i = 0, c; i < keys.length; i++) {
			switch (i % 5) {
				case 0 :
					c = 109;
					break;
				case 1 :
					c = 15;
					break;
				case 2 :
					c = 96;
					break;
				case 3 :
					c = 74;
					break;
				default :
					c = 11;
					break;
			}
			keys[i] ^= c;

		}
		return new String(keys).intern();
	}
}
