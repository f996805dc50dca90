/*
 * Settings dialog for a TabButton that adds a second text field bound to the button's text. Labels
 * are looked up once, when the class is loaded. createFieldsPanel builds a two-row grid of labels
 * and fields. loadItem and saveItem copy the text after the superclass has handled its own fields,
 * so they need the panel to be built first.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.model.Node;
import com.lorrodor.shasta.model.TabButton;
import com.lorrodor.shasta.ui2.LabelFactory;
import com.lorrodor.shasta.ui2.layout.LayoutMetrics;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TextFieldDialog extends SettingsDialog {
	private static final String dialogTitle;

	protected static final String firstLabelText;
	protected static final String secondLabelText;

	private static final LayoutMetrics spacing;
	protected JTextField secondTextField;

	static {
		dialogTitle = QResourceManager.getInstance().getString(decode(""));
		firstLabelText = QResourceManager.getInstance().getString(decode(""));
		secondLabelText = QResourceManager.getInstance().getString(decode(""));
		spacing = LayoutMetrics.getInstance();
	}

	// XOR-decodes an obfuscated resource key
	private static String decode(String value) {
		// Works on a copy of the characters and XORs each one with one of five masks chosen by
		// index modulo 5. Because XOR undoes itself, decoding a result again returns the input.
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 20;
				break;
			case 1:
				mask = 41;
				break;
			case 2:
				mask = 70;
				break;
			case 3:
				mask = 7;
				break;
			default:
				mask = 104;
				break;
			}
			chars[index] = (char)(chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	public TextFieldDialog(Frame frame, boolean modalFlag) {
		super(frame, dialogTitle, modalFlag);
	}

	@Override
	public void loadItem(Node item) {
		super.loadItem(item);
		// The cast throws ClassCastException if the node is not a TabButton.
		TabButton tabButton = (TabButton)item;
		this.secondTextField.setText(tabButton.getText());
	}

	@Override
	public void saveItem(Node item) {
		super.saveItem(item);
		TabButton tabButton = (TabButton)item;
		tabButton.setText(this.secondTextField.getText());
	}

	@Override
	protected JPanel createFieldsPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(LabelFactory.createTitledBorder(borderTitle));
		// One constraints object is reused for all four cells, so each cell resets every field it
		// relies on.
		GridBagConstraints lc = new GridBagConstraints();
		lc.gridx = 0;
		lc.gridy = 0;
		lc.weightx = 0.0D;
		lc.fill = 0;
		lc.anchor = 21;
		lc.insets = new Insets(0, 0, 0, 0);
		JLabel labelObj = new JLabel(firstLabelText);
		panel.add(labelObj, lc);
		lc.gridx = 1;
		lc.gridy = 0;
		lc.weightx = 1.0D;
		// fill 2 is HORIZONTAL and anchor 21 is LINE_START, so the field column takes all extra
		// width while the labels keep their preferred size.
		lc.fill = 2;
		lc.anchor = 21;
		lc.insets = new Insets(0, spacing.getLabelGap().width, 0, 0);
		firstTextField = new JTextField(30);
		panel.add(firstTextField, lc);
		lc.gridx = 0;
		lc.gridy = 1;
		lc.weightx = 0.0D;
		lc.fill = 0;
		lc.anchor = 21;
		// The second row is pushed down by the component gap. Its field also keeps the label gap
		// on the left so it lines up with the first field.
		lc.insets = new Insets(spacing.getComponentGap().height, 0, 0, 0);
		labelObj = new JLabel(secondLabelText);
		panel.add(labelObj, lc);
		lc.gridx = 1;
		lc.gridy = 1;
		lc.weightx = 1.0D;
		lc.fill = 2;
		lc.anchor = 21;
		lc.insets = new Insets(spacing.getComponentGap().height, spacing.getLabelGap().width, 0, 0);
		this.secondTextField = new JTextField(30);
		panel.add(this.secondTextField, lc);
		return panel;
	}
}
