package com.lorrodor.shasta.database;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.elements.ConfigItem;
import com.lorrodor.shasta.elements.RepeatCount;
import com.lorrodor.shasta.resource.ResourceManager;

/**
 * Custom panel used to display a repeat count setting or one whose value can also be negative.
 */
class SignedValuePanel extends JPanel implements Binder {

	/** Text for the value label text. */
	private static final String valueLabelText;
	/** Text for sign positive item. */
	private static final String positiveItem;
	/** Text for sign negative item. */
	private static final String negativeItem;
	/** Unit label. */
	private static final String unitLabelText;

	static {
		ResourceManager resourceManager = ResourceManager.getInstance();
		valueLabelText = resourceManager.getString(decodeChars(""));
		positiveItem = resourceManager.getString(decodeChars(""));
		negativeItem = resourceManager.getString(decodeChars(""));
		unitLabelText = resourceManager.getString(decodeChars(""));
	}

	/** Sign combo box. */
	private JComboBox signCombo;
	/** Value spinner. */
	private JSpinner valueSpinner;
	/** Pages remaining after the current page. */
	private int remaining;
	/** Index of the current page. */
	private int position;

	/**
	 * Default constructor.
	 */
	public SignedValuePanel() {
		super(new GridBagLayout());
		signCombo = new JComboBox(new String[] { positiveItem, negativeItem });
		signCombo.addActionListener(new MaxSizeListener(this));
		valueSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		add(new JLabel(valueLabelText), gbc);

		gbc.gridx++;
		gbc.insets.left = ActionEditorDialog.getAreaTheme().getLineGap();
		add(signCombo, gbc);

		gbc.gridx++;
		gbc.insets.left = ActionEditorDialog.getAreaTheme().getVerticalGap();
		gbc.ipady = 6;
		add(valueSpinner, gbc);

		gbc.gridx++;
		add(new JLabel(unitLabelText), gbc);

		gbc.gridy = 1;
		gbc.gridx = 0;
		gbc.gridwidth = 4;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), gbc);
	}

	// @see Binder#readFrom(ConfigItem)
	public void readFrom(ConfigItem item) {

		RepeatCount model = (RepeatCount) item;

		remaining = 0;
		position = 0;

		Element2 owner = item.getOwner().getElement();
		if (owner != null) {
			Page page = (Page) owner.findAncestor(Page.class);
			if (page != null) {
				int index = page.getPageContainer().indexOfChild(page);
				remaining = page.getPageContainer().getChildCount() - index - 1;
				position = index;
			}
		}

		int value = model.getCount();
		if (value >= 0) {
			signCombo.setSelectedIndex(0);
		} else {
			signCombo.setSelectedIndex(1);
		}
		valueSpinner.setValue(new Integer(Math.abs(value)));
	}

	// @see Binder#writeTo(ConfigItem)
	public void writeTo(ConfigItem item) {

		RepeatCount model = (RepeatCount) item;

		int value = ((Integer) valueSpinner.getValue()).intValue();
		if (signCombo.getSelectedIndex() == 1) {
			value = value * (-1);
		}
		model.setCount(value);
	}

	/**
	 * Gets the value spinner.
	 *
	 * @param svp the panel instance
	 *
	 * @return the spinner
	 */
	static JSpinner getValueSpinner(SignedValuePanel svp) {
		return svp.valueSpinner;
	}

	/**
	 * Gets the positive/negative combo box.
	 *
	 * @param svp the panel instance
	 *
	 * @return the sign combo
	 */
	static JComboBox getSignCombo(SignedValuePanel svp) {
		return svp.signCombo;
	}

	/**
	 * Gets the number of pages remaining after the current page.
	 *
	 * @param svp the panel instance
	 *
	 * @return the number of pages remaining
	 */
	static int getRemaining(SignedValuePanel svp) {
		return svp.remaining;
	}

	/**
	 * Gets the index of the current page.
	 *
	 * @param svp the panel instance
	 *
	 * @return the position
	 */
	static int getPosition(SignedValuePanel svp) {
		return svp.position;
	}

	/**
	 * De-obfuscation method.
	 *
	 * @param text
	 *            the obfuscated text
	 *
	 * @return the decoded string
	 */
	private static String decodeChars(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0, len = chars.length; i < len; i++) {
			chars[i] ^= (i % 5 == 0 ? 122 : (i % 5 == 1 ? 31 : (i % 5 == 2 ? 109 : (i % 5 == 3 ? 100 : 118))));
		}
		return new String(chars).intern();
	}
}
