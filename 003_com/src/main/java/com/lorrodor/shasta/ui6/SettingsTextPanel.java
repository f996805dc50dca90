/*
 * Settings panel for a PreferenceFormat, stacked top to bottom as a red warning label, a text
 * field and vertical glue. loadFormat and saveFormat call the base versions first and then copy
 * the value between the field and the format. canApply lets a format be applied only when the
 * field is not empty. The warning text is looked up once at class load.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.export2.ExportFormat;
import com.lorrodor.shasta.export2.PreferenceFormat;
import com.lorrodor.shasta.util.TextUtils;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * This panel shows a warning and lets the user enter a text value for its associated format.
 */
class SettingsTextPanel extends SettingsPanel {
	private static final String warning;
	private JTextField inputField;

	public SettingsTextPanel() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		JLabel label = new JLabel(warning);
		label.setForeground(Color.RED);
		add(label, c);
		c.gridy++;
		// The related gap comes from ViewletModePanel's shared settings. Because the constraints
		// object is reused, the glue row below gets the same top inset.
		c.insets.top = ViewletModePanel.getSharedSettings().getRelatedGap().height;
		inputField = new JTextField();
		add(inputField, c);
		c.gridy++;
		// The glue takes all extra vertical space, keeping the label and field at the top.
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), c);
	}

	@Override
	public void loadFormat(ExportFormat format) {
		super.loadFormat(format);
		// A format that is not a PreferenceFormat throws ClassCastException here and in
		// saveFormat.
		PreferenceFormat output = (PreferenceFormat) format;
		inputField.setText(output.getValue());
	}

	@Override
	public void saveFormat(ExportFormat format) {
		super.saveFormat(format);
		PreferenceFormat output = (PreferenceFormat) format;
		output.setValue(inputField.getText());
	}

	@Override
	public boolean canApply(ExportFormat format) {
		// The format argument is ignored; the answer depends only on whether TextUtils.isEmpty
		// reports the field text as empty.
		if (TextUtils.isEmpty(inputField.getText())) {
			return false;
		} else {
			return true;
		}
	}

	static {
		QResourceManager qrm = QResourceManager.getInstance();
		String[] keys = { "" };
		int index = -1;
		int len;
		char[] work;
		char[] chars;
		// the resource key is stored XOR-masked
		do {
			// The loop runs once, for index 0, XORing each char with a constant chosen by i % 5
			// before the key is looked up.
			chars = keys[++index].toCharArray();
			len = chars.length;
			work = chars;
			for (int i = 0; len > i; i++) {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 20;
					break;
				case 1:
					mask = 88;
					break;
				case 2:
					mask = 50;
					break;
				case 3:
					mask = 108;
					break;
				default:
					mask = 42;
					break;
				}
				work[i] ^= mask;
			}
			keys[index] = new String(work).intern();
		} while (0 > index);
		warning = qrm.getString(keys[0]);
	}
}
