/*
 * An editor for a CountedRef count, split into a sign combo box and a magnitude spinner.
 * attachItem sets index 0 for zero or positive counts and index 1 for negative ones, and puts the
 * absolute value in the spinner. detachItem multiplies the spinner value by -1 when index 1 is
 * selected. attachItem also records the page's index within its owner group and how many pages
 * follow it. The static accessors expose those numbers and both widgets to the
 * SpinnerLimitListener registered on the sign box.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

class SignedIntEditor extends ItemPanel {
	private static final String prefixLabel;
	private static final String positiveText;
	private static final String negativeText;
	private static final String suffixLabel;
	static {
		QResourceManager rm = QResourceManager.getInstance();
		prefixLabel = rm.getString(xorToString("".toCharArray()));
		rm = QResourceManager.getInstance();
		positiveText = rm.getString(xorToString("".toCharArray()));
		rm = QResourceManager.getInstance();
		negativeText = rm.getString(xorToString("".toCharArray()));
		rm = QResourceManager.getInstance();
		suffixLabel = rm.getString(xorToString("".toCharArray()));
	}

	private JComboBox signBox = new JComboBox(new String[] { positiveText,
			negativeText });
	private JSpinner valueSpinner;
	private int remaining;
	private int position;

	public SignedIntEditor() {
		super(new GridBagLayout());

		signBox.addActionListener(new SpinnerLimitListener(this));
		// The spinner starts at 0 and steps by 1 within a range of 0 to 100.
		valueSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		// 17 is GridBagConstraints.WEST.
		constraints.anchor = 17;
		JLabel leftLabel = new JLabel(prefixLabel);
		add(leftLabel, constraints);

		constraints.gridx++;
		constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		add(signBox, constraints);

		constraints.gridx++;
		constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		constraints.ipady = 6;
		add(valueSpinner, constraints);

		constraints.gridx++;
		JLabel rightLabel = new JLabel(suffixLabel);
		add(rightLabel, constraints);

		// A glue cell spanning all four columns of the second row takes the extra space, holding
		// the controls at the top left.
		constraints.gridy = 1;
		constraints.gridx = 0;
		constraints.gridwidth = 4;
		constraints.weightx = 1.0D;
		constraints.weighty = 1.0D;
		// 1 is GridBagConstraints.BOTH.
		constraints.fill = 1;
		Component glue = Box.createGlue();
		add(glue, constraints);
	}

	@Override
	public void attachItem(Property item) {
		CountedRef property = (CountedRef) item;

		// Both values fall back to 0 when the item has no parent or no enclosing Page.
		remaining = 0;
		position = 0;
		Node parent = item.getContext().getParent();
		if (parent != null) {
			Page page = (Page) parent.findAncestor(Page.class);
			if (page != null) {
				int index = page.getOwnerGroup().indexOf(page);
				// For example, a page at index 2 in a group of 5 gives position 2 and remaining 2.
				remaining = page.getOwnerGroup().getChildCount() - index - 1;
				position = index;
			}
		}

		int count = property.getCount();
		if (count >= 0) {
			// A count of zero is shown as positive.
			signBox.setSelectedIndex(0);
			if (Property.mode != 0) {
				signBox.setSelectedIndex(1);
			}
		} else {
			signBox.setSelectedIndex(1);
		}

		// The sign is already carried by the combo box, so the spinner shows only the absolute
		// value; for example, -3 becomes index 1 with 3.
		valueSpinner.setValue(new Integer(Math.abs(count)));
	}

	@Override
	public void detachItem(Property item) {
		CountedRef property = (CountedRef) item;

		// The value is read back as an Integer, the type attachItem stores.
		int count = ((Integer) valueSpinner.getValue()).intValue();
		if (signBox.getSelectedIndex() == 1) {
			count *= -1;
		}
		property.setCount(count);
	}

	static JSpinner getValueSpinner(SignedIntEditor editor) {
		return editor.valueSpinner;
	}

	static JComboBox getSignBox(SignedIntEditor editor) {
		return editor.signBox;
	}

	static int getRemaining(SignedIntEditor editor) {
		return editor.remaining;
	}

	static int getPosition(SignedIntEditor editor) {
		return editor.position;
	}

	// Decodes an obfuscated resource key with a repeating five-value XOR mask.
	private static String xorToString(char[] cs) {
		for (int pos = 0; pos < cs.length; pos++) {
			char c = cs[pos];
			int mask;
			switch (pos % 5) {
			case 0:
				mask = 18;
				break;
			case 1:
				mask = 3;
				break;
			case 2:
				mask = 70;
				break;
			case 3:
				mask = 51;
				break;
			default:
				mask = 41;
			}

			// The mask cycles every five positions, and the array is changed in place before
			// interning.
			cs[pos] = (char) (c ^ mask);
		}

		return new String(cs).intern();
	}
}
