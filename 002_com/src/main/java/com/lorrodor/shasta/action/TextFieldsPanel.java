/*
 * Edits a ContentItem through three stacked label-and-field pairs: two single-line fields and a
 * scrolling multi-line area. onEnter copies the item's name, type and content into the fields.
 * onExit writes the field text back to the same three properties. The label texts are read from
 * resources once, when the class loads.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class TextFieldsPanel extends BasePanel {

	private static final String nameLabelText;

	private static final String addressLabelText;

	private static final String notesLabelText;

	private JTextField nameField;

	private JTextField addressField;

	private JTextArea notesArea;

	// Resource keys are stored obfuscated and resolved when the class is loaded.
	static {
		nameLabelText = QResourceManager.getInstance().getString(decode(""));
		addressLabelText = QResourceManager.getInstance().getString(decode(""));
		notesLabelText = QResourceManager.getInstance().getString(decode(""));
	}

	/**
	 * Applies an XOR mask that cycles through five values by character index, then interns the
	 * result so it can be used as a resource key.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= (i % 5 == 0 ? 0x38 : (i % 5 == 1 ? 0x6d : (i % 5 == 2
					? 0x27
					: (i % 5 == 3 ? 0x0d : 0x48))));
		}
		return new String(chars).intern();
	}

	public TextFieldsPanel() {
		super(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;

		// The rows alternate between a label and a field. Each field sits one vertical gap below
		// its label, and each later label sits one section spacing below the field above it.
		constraints.anchor = GridBagConstraints.NORTHWEST;
		add(new JLabel(nameLabelText), constraints);

		constraints.gridy++;

		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		nameField = new JTextField();
		add(nameField, constraints);

		constraints.gridy++;

		// Labels reset weightx and fill so they keep their preferred width, while the fields
		// stretch horizontally.
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		add(new JLabel(addressLabelText), constraints);

		constraints.gridy++;

		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		addressField = new JTextField();
		add(addressField, constraints);

		constraints.gridy++;

		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		add(new JLabel(notesLabelText), constraints);

		constraints.gridy++;

		// Only the notes row gets a weighty, so it takes all of the extra height.
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		// Five rows by forty columns sets the area's preferred size inside the scroll pane.
		notesArea = new JTextArea(5, 40);
		notesArea.setMargin(new Insets(1, 5, 1, 5));
		add(new JScrollPane(notesArea), constraints);
	}

	@Override
	public void onEnter(Attribute2 item) {
		final ContentItem content = (ContentItem) item;
		nameField.setText(content.getName());
		// The second field shows and stores the item's type property, not a separate address
		// property.
		addressField.setText(content.getType());
		notesArea.setText(content.getContent());
	}

	@Override
	public void onExit(Attribute2 item) {
		final ContentItem content = (ContentItem) item;
		content.setName(nameField.getText());
		content.setType(addressField.getText());
		content.setContent(notesArea.getText());
	}
}
