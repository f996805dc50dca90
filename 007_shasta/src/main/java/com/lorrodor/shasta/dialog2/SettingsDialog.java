/*
 * Builds a titled panel with two read-only fields, each in a bordered row with its own browse
 * button, and a hint below. Each button's listener is constructed with this dialog and reaches the
 * fields through the static accessors. loadValues fills both fields from the first history entry
 * of the current document and must run after construction, once the fields exist.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.dialog.TitledPanel;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletInfo;
import com.lorrodor.shasta.view.PreviewBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class SettingsDialog extends TitledPanel {
	private JTextField firstField;
	private JTextField secondField;
	private JButton firstButton;
	private JButton secondButton;
	
	private static final String title = QResourceManager.getInstance().getString("".intern());
	private static final String message = QResourceManager.getInstance().getString("".intern());
	private static final String firstLabel = QResourceManager.getInstance().getString("".intern());
	private static final String secondLabel = QResourceManager.getInstance().getString("".intern());
	private static final String hint = QResourceManager.getInstance().getString("".intern());
	private static final String browseLabel = QResourceManager.getInstance().getString("".intern());
	
	private static final String constraint = "".intern();

	public SettingsDialog(WizardDialog wizard, int flags) {
		super(title, message, true);

		JComponent c = createContent();
		getContentPanel().add(c, constraint);
	}

	protected JComponent createContent() {
		firstField = new JTextField();
		firstField.setEditable(false);
		firstButton = new JButton(browseLabel);
		
		// The first button's handler is a FileSettingsPanel and the second's a CaptureUI, each
		// holding this dialog.
		FileSettingsPanel panel = new FileSettingsPanel(this);
		firstButton.addActionListener(panel);
		
		secondField = new JTextField();
		secondField.setEditable(false);
		secondButton = new JButton(browseLabel);
		
		CaptureUI panel2 = new CaptureUI(this);
		secondButton.addActionListener(panel2);
	
		// Rows stack in column 0 of one grid; reusing the constraints works because GridBagLayout
		// copies them on each add.
		JPanel panel3 = new JPanel(new GridBagLayout());
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		
		JPanel p4 = createRow(firstLabel, firstField, firstButton);
		panel3.add(p4, constraints);
		
		constraints.gridy++;
		// Only rows after the first get the theme's row gap above them.
		constraints.insets.top = ThemeMetrics.getInstance().getRowGap();
		
		p4 = createRow(secondLabel, secondField, secondButton);
		panel3.add(p4, constraints);
		
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		// The hint spans two columns without stretching, so it keeps its natural width at the
		// left.
		constraints.gridwidth = 2;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		
		JLabel label = new JLabel(hint);
		panel3.add(label, constraints);
		
		return panel3;
	}

	/**
	 * Each row puts the stretching field and fixed-size button in a panel with a TitledBorder;
	 * title here is the parameter, not the static dialog title.
	 */
	protected JPanel createRow(String title, JTextField field, JButton button) {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		constraints.insets.left = 10;
		constraints.insets.right = 10;
		constraints.insets.bottom = 10;
		panel.add(field, constraints);
		
		constraints.gridx = 1;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		// A zero left inset puts the button right after the field's 10-pixel right gap, while it
		// keeps the 10-pixel right and bottom insets.
		constraints.insets.left = 0;
		panel.add(button, constraints);

		Border border = new TitledBorder(title);
		
		panel.setBorder(border);

		return panel;
	}

	public void loadValues() {
		// The cast throws ClassCastException if the current document is not a Document2.
		Document2 base = 
			(Document2) AppController.getInstance().getDocument();

		PreviewBox record = base.getHistory().first();
		ViewletInfo info = record != null ?
				record.getViewletInfo() : null;
		
		// With no history entry or no ViewletInfo, both fields keep their current text.
		if (info != null) {
			firstField.setText(info.getViewletUrl());
			secondField.setText(info.getStatsUrl());
		}
	}

	// Accessors used by the browse button listeners.
	static JTextField getFirstField(SettingsDialog dialog) {
		return dialog.firstField;
	}

	static JTextField getSecondField(SettingsDialog dialog) {
		return dialog.secondField;
	}
}
