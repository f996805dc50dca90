/*
 * Edits a TextBlock through a red warning label, a text field with a caption, and a checkbox that
 * marks the text as HTML. onEntryAdded copies a block's text and format into the controls, and
 * onEntryRemoved writes them back into the block. canRemoveEntry refuses while the text field is
 * empty.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.export.BaseNode;
import com.lorrodor.shasta.export.TextBlock;
import com.lorrodor.shasta.export.TextFormat;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

final class HtmlTextPanel extends ListenerPanel {
	private static final String warningText = QResourceManager.getInstance().getString(dc(""));
	private static final String fieldLabelText = QResourceManager.getInstance().getString(dc(""));
	private static final String htmlCheckBoxText = QResourceManager.getInstance().getString(dc(""));

	/**
	 * XORs each character in place with one of five fixed values cycling by index modulo 5, then
	 * interns the result. One-character inputs get no extra step here.
	 */
	private static String decodeXorChars(char[] chars) {
		int i = 0;
		char[] localChars = chars;
		char c;
		int modulus;
		for (int len = localChars.length; i < len; ++i) {
			c = localChars[i];
			modulus = i % 5;
			localChars[i] = (char) (c ^ (
					  modulus == 0 ? (char)6
					: modulus == 1 ? (char)93
					: modulus == 2 ? (char)52
					: modulus == 3 ? (char)72
					: (char)1
			));
		}
		return new String(localChars).intern();
	}

	private static final String dc(String enc) {
		return decodeXorChars(enc.toCharArray());
	}

	private JTextField textField;
	private JCheckBox htmlCheckBox;

	/**
	 * Lays the controls out in one column. The section spacing above the checkbox sets it apart
	 * from the caption, and the trailing glue takes all extra height so the controls stay at the
	 * top.
	 */
	public HtmlTextPanel() {
		setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints;

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;

		JLabel warningLabel = new JLabel(warningText);
		warningLabel.setForeground(Color.RED);

		add(warningLabel, gridBagConstraints);

		gridBagConstraints.gridy++;
		gridBagConstraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

		textField = new JTextField();

		add(textField, gridBagConstraints);

		gridBagConstraints.gridy++;

		add(new JLabel(fieldLabelText), gridBagConstraints);

		gridBagConstraints.gridy++;
		gridBagConstraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

		htmlCheckBox = new JCheckBox(htmlCheckBoxText);

		add(htmlCheckBox, gridBagConstraints);

		gridBagConstraints.gridy++;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;

		add(Box.createGlue(), gridBagConstraints);

	}

	@Override
	public void onEntryAdded(BaseNode node) {
		super.onEntryAdded(node);
		TextBlock textBlock = (TextBlock)node;
		textField.setText(textBlock.getText());
		htmlCheckBox.setSelected(textBlock.getFormat() == TextFormat.HTML_TEXT);
	}

	@Override
	public void onEntryRemoved(BaseNode node) {
		super.onEntryRemoved(node);
		TextBlock textBlock = (TextBlock)node;
		textBlock.setText(textField.getText());
		if (htmlCheckBox.isSelected()) {
			textBlock.setFormat(TextFormat.HTML_TEXT);
			if (AbstractItem.flags == 0) {
				return;
			}
		}
		textBlock.setFormat(TextFormat.PLAIN_TEXT);
	}

	@Override
	public boolean canRemoveEntry(BaseNode entry) {
		if (StringUtils2.isEmpty(textField.getText())) {
			return false;
		}
		return true;
	}

}
