/*
 * Builds the activation card for a license dialog. The constructor picks header and help text by
 * dialog type, then adds a grid-bag panel with a read-only key field, a button wired to an
 * ActionHandler, and a multi-line area for pasting a key. refreshStatus fills the field from
 * ToolbarModel and empties the area, and getKeyText reads the area back. Both need keyField and
 * keyArea, which the constructor sets on every path by building the panel. The static accessors
 * give package helpers the key field and the license, and every literal goes through prepare and
 * then decode while the class initializes.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.PaintedButton;
import com.lorrodor.shasta.ui.license.License;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class ActivationPanel2 extends ActivationPanelBase {

	// ----------------------------- STATIC --------------------------------------

	private static final String headerText	= QResourceManager.getInstance().
		getString(decode(prepare("")));
	private static final String trialNote 	= QResourceManager.getInstance().
		getString(decode(prepare("")));
	private static final String fullNote	= QResourceManager.getInstance().
		getString(decode(prepare("")));
		
	private static final String helpText =
		QResourceManager.getInstance().
			getString(decode(prepare("")));

	/**
	 * The label template is not a resource key: buildPanel formats it with the step number 1, 2 or
	 * 3 to label each section.
	 */
	private static final String labelTemplate =
		decode(prepare(""));
	private static final String trialName	=
		QResourceManager.getInstance().getString(decode(prepare("")));
	private static final String fullName	=
		QResourceManager.getInstance().getString(decode(prepare("")));
	private static final String helpLabel =
		QResourceManager.getInstance().getString(decode(prepare("")));
	private static final String areaHint =
		QResourceManager.getInstance().getString(decode(prepare("")));

	private static final Icon buttonIcon =
		QResourceManager.getInstance().getImage(
			 decode(prepare("")));
	private static final String buttonTooltip =
		QResourceManager.getInstance().getString(decode(prepare("")));

	/**
	 * refreshStatus passes one of these two prompts to ToolbarModel, using the same dialog-type
	 * test that picks trialName or fullName.
	 */
	private static final String trialPrompt =
		decode(prepare(""));
	private static final String fullPrompt =
		decode(prepare(""));

	/**
	 * strings[0] is the card name the panel is added under; strings[1] is the UIManager key for
	 * the key area's font.
	 */
	private static final String[] strings = {
		decode(prepare("")),
		decode(prepare(""))
		};

	// ----------------------------- DYNAMIC -------------------------------------

	private License			 	license;
	private PaintedButton		browseButton;
	private JTextField			keyField;
	private JTextArea			keyArea;

	// ----------------------------- PUBLIC --------------------------------------

	/**
	 * Constructor for the activation panel
	 */
	public ActivationPanel2(License license, int featureSet) {

		super(null, null, false);
		this.license = license;

	    // init parent
    		if (license instanceof ActivationDialog) {
    			// For an ActivationDialog, the header and help text are set. When bypassFlag is
    			// zero, the card is added here and the constructor returns early, so the
    			// ActivationDialog2 branch and the final add are skipped.
    			setHeaderText(headerText);
    			setHelpText(trialNote);
    			if (bypassFlag == 0) {
    				getCardPanel().add(buildPanel(), strings[0]);
    				return;
    			}
    		}

    		// A license that is neither dialog type gets no header or help text set here, but it
    		// still gets the card below.
    		if (license instanceof ActivationDialog2) {
    			setHeaderText(fullNote);
    			setHelpText(helpText);
    		}

	    // build GUI
		getCardPanel().add(buildPanel(), strings[0]);
		}

	/**
	 * Builds the GUI panel for this component.
	 */
	private Component buildPanel() {
		// LAYOUT
		JPanel panel = new JPanel(new GridBagLayout());
		// One constraints object is reused for every cell. Each step sets only the fields it
		// changes and inherits the rest, such as fill and insets.top, from the step before.
		GridBagConstraints constraints = new GridBagConstraints();

		// 1: Label
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets.left = 0;
		String text = QResourceManager.getInstance().getFormattedString(
			labelTemplate, Integer.valueOf(1));
		JLabel label = new JLabel(text);
		label.setFont(getFont().deriveFont(Font.BOLD));
		panel.add(label, constraints);

		// 2a: Name text (single line)
		constraints.gridx = 1;
		// The name text spans columns 1 and 2, so it lines up over the key field and browse button
		// on the row below.
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.gridwidth = 2;
		constraints.insets.left = LayoutMetrics.getIndent().width;
		String stateText = license instanceof ActivationDialog ? trialName : fullName;
		panel.add(new JLabel(stateText), constraints);

		// 2b: Key field + button
		constraints.gridx = 1;
		constraints.gridy++;
		constraints.weightx = 1.0;
		constraints.gridwidth = 1;
		constraints.insets.top = LayoutMetrics.getSmallGap().height;
		// 25 columns sets the field's preferred width. The field is read-only because only
		// refreshStatus fills it.
		keyField = new JTextField(25);
		keyField.setEditable(false);
		panel.add(keyField, constraints);
		constraints.gridx++;
		constraints.weightx = 0.0;
		browseButton = new PaintedButton(buttonIcon);
		browseButton.setToolTipText(buttonTooltip);
		browseButton.addActionListener(new ActionHandler(this));
		panel.add(browseButton, constraints);

		// 3: Label 2
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0.0;
		constraints.insets.left = 0;
		constraints.insets.top = LayoutMetrics.getSectionGap().height;
		text = QResourceManager.getInstance().getFormattedString(
			labelTemplate, Integer.valueOf(2));
		label = new JLabel(text);
		label.setFont(getFont().deriveFont(Font.BOLD));
		panel.add(label, constraints);

		// 4: Description text (single line)
		constraints.gridx = 1;
		// gridy is not advanced, so this text shares row 2 with label 2 and keeps that label's
		// section gap in insets.top.
		constraints.weightx = 1.0;
		constraints.gridwidth = 2;
		constraints.insets.left = LayoutMetrics.getIndent().width;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(new JLabel(helpLabel), constraints);

		// 5: Label 3
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0.0;
		constraints.insets.left = 0;
		constraints.insets.top = LayoutMetrics.getSectionGap().height;
		text = QResourceManager.getInstance().getFormattedString(
			labelTemplate, Integer.valueOf(3));
		label = new JLabel(text);
		label.setFont(getFont().deriveFont(Font.BOLD));
		panel.add(label, constraints);

		// 6a: Key area description (single line)
		constraints.gridx = 1;
		// Here too gridy stays the same, so the hint sits on row 3 beside label 3.
		constraints.weightx = 1.0;
		constraints.gridwidth = 2;
		constraints.insets.left = LayoutMetrics.getIndent().width;
		panel.add(new JLabel(areaHint), constraints);

		// 6b: Key area
		constraints.gridx = 1;
		constraints.gridy++;
		constraints.weightx = 1.0;
		// weighty 1.0 with fill BOTH gives the key area on row 4 all spare vertical space, and
		// gridwidth 1 keeps it in column 1 under the key field.
		constraints.weighty = 1.0;
		constraints.gridwidth = 1;
		constraints.insets.top = LayoutMetrics.getSmallGap().height;
		constraints.fill = GridBagConstraints.BOTH;
		keyArea = new JTextArea();
		keyArea.setFont(UIManager.getFont(strings[1]));
		keyArea.setWrapStyleWord(true);
		keyArea.setLineWrap(true);
		keyArea.setMargin(new Insets(0, 3, 0, 3));
		panel.add(new JScrollPane(keyArea), constraints);

		return panel;
		}

	/** Fills the key field and clears the key area. */
	public void refreshStatus() {
		// The caret is moved to 0 after filling the field, so the start of a long value is
		// visible. The area is cleared for fresh input.
		String prompt = license instanceof ActivationDialog ? trialPrompt : fullPrompt;
		String key = new ToolbarModel(this).createKeyText(prompt);
		keyField.setText(key);
		keyField.setCaretPosition(0);
		keyArea.setText("");
		}

	/** Returns the trimmed text of the key area. */
	public String getKeyText() {
		// Trimming drops spaces and line breaks that come with pasting, and a blank area yields an
		// empty string.
		return keyArea.getText().trim();
		}

	// ----------------------------- PACKAGE -------------------------------------

	/** Gives helper classes access to the key field. */
	static JTextField getKeyField(ActivationPanel2 panel) {
		return panel.keyField;
		}

	/** Gives helper classes access to the license. */
	static License getLicense(ActivationPanel2 panel) {
		return panel.license;
		}

	// ----------------------------- PRIVATE -------------------------------------

	/** First step of reversing the literal obfuscation. */
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		// Only a one-character input is changed here: it is XORed with 0x2f. decode then applies
		// mask 100 at index 0, so the net effect is XOR with 0x4B. Longer input passes through
		// unchanged.
		if (chars.length == 1) {
			chars[0] ^= 0x2f;
			}
		return chars;
		}

	/** Second step of reversing the literal obfuscation. */
	private static String decode(char[] chars) {
		// Each char is XORed with a mask chosen by its index mod 5, so index 5 reuses 100. The
		// array is changed in place, and interning the result lets equal literals share one
		// String.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 100;
					break;
				case 1:
					mask = 66;
					break;
				case 2:
					mask = 54;
					break;
				case 3:
					mask = 28;
					break;
				default:
					mask = 47;
					break;
				}
			chars[i] = (char) (chars[i] ^ mask);
			}
		return new String(chars).intern();
		}
	}
