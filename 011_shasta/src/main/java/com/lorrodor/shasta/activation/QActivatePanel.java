/*
 * Builds the activation page that collects a license key and owner text. The constructor passes a
 * title and subtitle to the inherited panel and adds a grid of labelled text fields to its content
 * area. readLicense turns the current field text into a QLicense, and fillFields writes an
 * existing license back into the same two fields. Every label is fetched from ResourceManager
 * once, at class load, using lookup keys restored by toChars and decode.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class QActivatePanel extends QDefaultActivationPanel {

	// layout constraint under which the fields panel is added to the content area
	private static String constraint = decode(toChars(""));

	private static final String title = ResourceManager.getInstance().getString(
			decode(toChars("")));
	private static final String subtitle = ResourceManager.getInstance().getString(
					decode(toChars("")));

	private static final String keyLabel = ResourceManager.getInstance().getString(
					decode(toChars("")));
	private static final String nameLabel = ResourceManager.getInstance().getString(
					decode(toChars("")));
	private static final String emailLabel = ResourceManager.getInstance().getString(
			decode(toChars("")));

	private QActivationDialog dialog;

	private JTextField licenseField;
	private JTextField ownerField;

	public QActivatePanel(int buttonMask) {
		super(title, subtitle, true);
		// createFieldsPanel creates both text fields here, so readLicense and fillFields work only
		// after construction; with a null field they would throw NullPointerException.
		getContentPanel().add(createFieldsPanel(buttonMask), constraint);
	}

	public QLicense readLicense() {

		// Trimming drops leading and trailing whitespace, such as a newline left over from
		// pasting.
		String key = licenseField.getText().trim();

		// The owner text is also lower-cased, so "ABC " and "abc" produce the same owner value.
		String owner = ownerField.getText().trim().toLowerCase();

		return new QLicense(owner, key);
	}

	// prefills the fields
	public void fillFields(QLicense license) {
		// A null license throws NullPointerException here.
		licenseField.setText(license.getLicensee());
		ownerField.setText(license.getLicenseKey());
	}

	/**
	 * Lays out three rows with one GridBagConstraints reused between add calls; GridBagLayout
	 * copies the constraints on each add, so a changed setting carries forward until it is set
	 * again. Row 0 spans both columns with the HTML key text, and rows 1 and 2 pair a label at
	 * natural width with a field that takes the extra width.
	 */
	protected JPanel createFieldsPanel(int buttonMask) {
		
		boolean debugMode = (LoggerFactory.stopFlag != 0);
		
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();

		cons.gridx = 0;
		cons.gridy = 0;
		cons.weightx = 1.0;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.gridwidth = 2;
		panel.add(ComponentFactory.createHtmlPane(keyLabel, buttonMask), cons);

		cons.gridy++;
		cons.gridwidth = 1;
		// insets is the shared Insets object of cons, so this top gap stays for every later
		// component until row 2 sets it again.
		cons.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		cons.weightx = 0.0;
		cons.fill = GridBagConstraints.NONE;
		cons.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(nameLabel), cons);

		cons.gridx = 1;
		cons.weightx = 1.0;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		// 30 columns sets the preferred width; HORIZONTAL fill with weightx 1.0 lets the field
		// grow beyond it.
		licenseField = new JTextField(30);
		panel.add(licenseField, cons);

		cons.gridx = 0;
		cons.gridy++;
		// The left inset set for the field column must be cleared, or the row-2 label would be
		// pushed right by the column gap.
		cons.insets.left = 0;
		cons.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		cons.weightx = 0.0;
		cons.fill = GridBagConstraints.NONE;
		panel.add(new JLabel(emailLabel), cons);

		cons.gridx = 1;
		cons.weightx = 1.0;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		ownerField = new JTextField(30);
		panel.add(ownerField, cons);

		if (LoggerFactory.stopFlag != 0){
			QActivationManager.runAllBranches = !debugMode;
		}
		
		return panel;
	}

	private static char[] toChars(String str) {
		char[] arr = str.toCharArray();
		// Only one-character arrays get this extra xor, so such a string is xored twice in all;
		// longer or empty arrays reach decode unchanged.
		if (arr.length == 1) {
			arr[0] = (char) (arr[0] ^ 0x5c);
		}
		return arr;
	}

	// restores an encoded string by xor with a five-key cycle
	private static String decode(char[] array) {
		int len = array.length;
		for (int i = 0; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0 : key = 68; break;
			case 1 : key = 101; break;
			case 2 : key = 37; break;
			case 3 : key = 41; break;
			default : key = 92; break;
			}
			array[i] = (char) (array[i] ^ key);
		}
		// intern returns the canonical String instance, so equal decoded values share one object.
		return new String(array).intern();
	}

}
