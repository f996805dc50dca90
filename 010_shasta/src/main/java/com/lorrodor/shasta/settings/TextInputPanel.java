/*
 * Edits a ParameterNode through three stacked controls: a name field, a second single-line field
 * and a multi-line notes area. applyItem loads the node's name, type and content into them, and
 * clearItem writes the three texts back through the matching setters. The labels are resource
 * strings fetched once when the class loads, using this class's own key unscrambling.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class TextInputPanel extends ConfigPanel {
	private static final String nameLabel;
	private static final String valueLabel;
	private static final String notesLabel;
	private JTextField nameField;
	private JTextField valueField;
	private JTextArea notesArea;

	static {
		QResourceManager qrm = QResourceManager.getInstance();
		nameLabel = qrm.getString(decode(""));
		qrm = QResourceManager.getInstance();
		valueLabel = qrm.getString(decode(""));
		qrm = QResourceManager.getInstance();
		notesLabel = qrm.getString(decode(""));
	}

	/** Unscrambles an XOR-encoded resource key. */
	private static String decode(String s) {
		// Same position-keyed XOR scheme as the other settings panels, but with a different set of
		// five keys, then interned.
		char[] chars = s.toCharArray();
		int charsLength = chars.length;
		int i = 0;
		while (charsLength > i) {
			char ch = chars[i];
			int k;
			switch (i%5) {
			case 0:
				k = 120;
				break;
			case 1:
				k = 27;
				break;
			case 2:
				k = 70;
				break;
			case 3:
				k = 97;
				break;
			default:
				k = 88;
			}
			chars[i] = (char)(ch ^ k);
			charsLength = chars.length;
			i++;
		}
		return new String(chars).intern();
	}

	public TextInputPanel() {
		super(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		add(new JLabel(nameLabel), gbc);
		++gbc.gridy;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		nameField = new JTextField();
		add(nameField, gbc);
		// Rows alternate between a label and a control; labels reset weightx to 0 and fill to NONE
		// so they keep their natural size, and the larger section spacing above each label
		// separates the groups.
		++gbc.gridy;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		add(new JLabel(valueLabel), gbc);
		++gbc.gridy;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		valueField = new JTextField();
		add(valueField, gbc);
		++gbc.gridy;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		add(new JLabel(notesLabel), gbc);
		++gbc.gridy;
		// Only the notes row gets weighty 1, so extra height in the panel goes to the text area.
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		// The area asks for 5 rows and 40 columns as its preferred size, and the scroll pane
		// around it lets longer text scroll instead of making the form grow.
		notesArea = new JTextArea(5,40);
		notesArea.setMargin(new Insets(1, 5, 1, 5));
		add(new JScrollPane(notesArea), gbc);
	}

	@Override
	public void applyItem(final Property property) {
		// The cast throws for any Property other than ParameterNode; valueField shows the node's
		// type.
		ParameterNode cte = (ParameterNode) property;
		nameField.setText(cte.getName());
		valueField.setText(cte.getType());
		notesArea.setText(cte.getContent());
	}

	@Override
	public void clearItem(final Property property) {
		// Writes the three texts back in the same pairing that applyItem reads them, with
		// valueField going to setType.
		ParameterNode cte = (ParameterNode) property;
		cte.setName(nameField.getText());
		cte.setType(valueField.getText());
		cte.setContent(notesArea.getText());
	}
}
