/*
 * Builds one wizard page with three bold numbered steps: a read-only result field with a browse
 * button, a plain step label, and a wrapping text area in a scroll pane. The title, subtitle,
 * field label and result format depend on whether the owning dialog is an OnlineActivationDialog
 * or an OfflineActivationDialog. The constructor always runs buildPanel, which creates the field
 * and area that refreshResult and getInputText then use. refreshResult fills the field from
 * ActivationReportText and clears the area, and the static accessors give package classes access
 * to the field and dialog.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.dialog3.WizardDialog;
import com.lorrodor.shasta.ui2.IconButton2;
import com.lorrodor.shasta.resource.QResourceManager;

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

public class ActivationPanel extends ActivationIconPanel {

	/**
	 * Static fields initialize in textual order, but none of these read decodedStrings, so running
	 * before the static block at the bottom is harmless; the constructor reads decodedStrings only
	 * after class initialization has finished.
	 */
	private static final String primaryTitle = QResourceManager.getInstance().getString(decodeString(xorChars("")));
	private static final String primarySubtitle = QResourceManager.getInstance().getString(decodeString(xorChars("")));
	private static final String secondaryTitle = QResourceManager.getInstance().getString(decodeString(xorChars("")));
	private static final String secondarySubtitle = QResourceManager.getInstance().getString(decodeString(xorChars("")));
	/**
	 * Kept as a key for getFormattedString, which buildPanel calls with the step numbers 1, 2 and
	 * 3.
	 */
	private static final String stepLabelFormat = decodeString(xorChars(""));
	private static final String firstFieldLabel = QResourceManager.getInstance().getString(decodeString(xorChars("")));
	private static final String secondFieldLabel = QResourceManager.getInstance().getString(decodeString(xorChars("")));
	private static final String secondStepLabel = QResourceManager.getInstance().getString(decodeString(xorChars("")));
	private static final String thirdStepLabel = QResourceManager.getInstance().getString(decodeString(xorChars("")));
	private static final Icon browseIcon = QResourceManager.getInstance().getImage(decodeString(xorChars("")));
	private static final String browseTooltip = QResourceManager.getInstance().getString(decodeString(xorChars("")));
	/**
	 * refreshResult picks the primary format for an online dialog and the secondary one for any
	 * other target.
	 */
	private static final String primaryResultFormat = decodeString(xorChars(""));
	private static final String secondaryResultFormat = decodeString(xorChars(""));

	private WizardDialog target;
	private IconButton2 browseButton; 
	private JTextField pathField;
	private JTextArea descriptionArea;
	
	/**
	 * Constructor.
	 */
	public ActivationPanel(WizardDialog target, int pageIndex) {
		// The title and subtitle are set below according to the dialog type.
		super(null, null, false);
		this.target = target;
		
		// An online dialog with bypassFlag false returns early after adding the panel. With
		// bypassFlag true it falls through, so the offline branch may overwrite the title. Every
		// path adds the panel exactly once, and a target of neither type keeps no title or
		// subtitle.
		if (this.target instanceof OnlineActivationDialog) {
			setTitle(primaryTitle);
			setSubtitle(primarySubtitle);
			if (!ActivationManager.bypassFlag) {
				getContentPanel().add(buildPanel(), decodedStrings[0]);
				return;
			}
		}
		if (this.target instanceof OfflineActivationDialog) {
			setTitle(secondaryTitle);
			setSubtitle(secondarySubtitle);
		}
		getContentPanel().add(buildPanel(), decodedStrings[0]);
	}
	
	/**
	 * Build GUI.
	 * @return A panel.
	 */
	private Component buildPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets.left = 0;
		String label = QResourceManager.getInstance().getFormattedString(stepLabelFormat, Integer.valueOf(1));
		JLabel stepLabel = new JLabel(label);
		stepLabel.setFont(getFont().deriveFont(Font.BOLD));
		panel.add(stepLabel, constraints);
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.gridwidth = 2;
		// The indent sets the text column apart from the bold step numbers in column 0.
		constraints.insets.left = ThemeMetrics.getIndent().width;
		// Any target that is not an OnlineActivationDialog, including null, gets the second label.
		String fieldLabel = (target instanceof OnlineActivationDialog) ? firstFieldLabel : secondFieldLabel;
		panel.add(new JLabel(fieldLabel), constraints);
		constraints.gridx = 1;
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.gridwidth = 1;
		// The same Insets object is reused, so each inset value carries over to later components
		// until it is reset. For example, the browse button inherits this small top gap.
		constraints.insets.top = ThemeMetrics.getSmallGap().height;
		pathField = new JTextField(25);
		pathField.setEditable(false);
		panel.add(pathField, constraints);
		constraints.gridx++;
		constraints.weightx = 0;
		browseButton = new IconButton2(browseIcon);
		browseButton.setToolTipText(browseTooltip);
		browseButton.addActionListener(new ActivationTextListener(this));
		panel.add(browseButton, constraints);
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0;
		constraints.insets.left = 0;
		constraints.insets.top = ThemeMetrics.getLargeGap().height;
		label = QResourceManager.getInstance().getFormattedString(stepLabelFormat, Integer.valueOf(2));
		stepLabel = new JLabel(label);
		stepLabel.setFont(getFont().deriveFont(Font.BOLD));
		panel.add(stepLabel, constraints);
		constraints.gridx = 1;
		constraints.weightx = 1;
		constraints.gridwidth = 2;
		constraints.insets.left = ThemeMetrics.getIndent().width;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(new JLabel(secondStepLabel), constraints);
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0;
		constraints.insets.left = 0;
		constraints.insets.top = ThemeMetrics.getLargeGap().height;
		label = QResourceManager.getInstance().getFormattedString(stepLabelFormat, Integer.valueOf(3));
		stepLabel = new JLabel(label);
		stepLabel.setFont(getFont().deriveFont(Font.BOLD));
		panel.add(stepLabel, constraints);
		constraints.gridx = 1;
		constraints.weightx = 1;
		constraints.gridwidth = 2;
		constraints.insets.left = ThemeMetrics.getIndent().width;
		panel.add(new JLabel(thirdStepLabel), constraints);
		constraints.gridx = 1;
		constraints.gridy++;
		constraints.weightx = 1;
		// Only the last row gets vertical weight, so the scroll pane takes all spare height.
		constraints.weighty = 1;
		constraints.gridwidth = 1;
		constraints.insets.top = ThemeMetrics.getSmallGap().height;
		constraints.fill = GridBagConstraints.BOTH;
		descriptionArea = new JTextArea();
		descriptionArea.setFont(UIManager.getFont(decodedStrings[1]));
		descriptionArea.setWrapStyleWord(true);
		descriptionArea.setLineWrap(true);
		descriptionArea.setMargin(new Insets(0, 3, 0, 3));
		JScrollPane scrollPane = new JScrollPane(descriptionArea); 
		panel.add(scrollPane, constraints);
		return panel;
	}
	
	/**
	 * Refresh result.
	 */
	public void refreshResult() {
		String format = null;
		if (target instanceof OnlineActivationDialog) {
			format = primaryResultFormat;
		}
		else {
			format = secondaryResultFormat;
		}
		ActivationReportText activationReportText = new ActivationReportText(this);
		String result = activationReportText.build(format);
		pathField.setText(result);
		// Moving the caret to 0 keeps the start of a long result visible in the narrow field.
		pathField.setCaretPosition(0);
		descriptionArea.setText(""); //$NON-NLS-1$
	}

	public String getInputText() {
		// The area always exists here because the constructor built it, and surrounding whitespace
		// is dropped.
		return descriptionArea.getText().trim();
	}

	/**
	 * @return the pathField
	 */
	static JTextField getPathField(ActivationPanel instance) {
		return instance.pathField;
	}

	/**
	 * @return the target
	 */
	static WizardDialog getTarget(ActivationPanel instance) {
		return instance.target;
	}


	// Encoded string constants and their decoding.
	private static final String[] decodedStrings;

    static {
		// Index 0 is the constraint used when the constructor adds the panel, and index 1 is the
		// UIManager font key for the text area.
		String[] s = new String[2];
		int i = 0;
		s[i] = decodeString(xorChars(""));
		i++;
		s[i] = decodeString(xorChars(""));
		i++;
		decodedStrings = s;
    }

	/**
	 * Only a one-character input is changed, by XOR with 123, and any other length is returned as
	 * it is. decodeString then applies its own key to every character.
	 */
	private static char[] xorChars(String str) {
		char[] data = str.toCharArray();
		if (data.length == 1) {
			data[0] = (char)(data[0] ^ 123);
		}
		return data;
	}

	/**
	 * The array is changed in place: each character is XORed with one of five keys chosen by its
	 * index modulo 5, so index 7 uses 7 % 5 = 2 and key 12. The result is interned, and an empty
	 * array gives an empty string.
	 */
	private static String decodeString(char[] src) {
		int n = src.length;
		for (int i = 0; i < n; i++) {
			char c;
			switch (i % 5) {
			case 0:
				c = 16;
				break;
			case 1:
				c = 100;
				break;
			case 2:
				c = 12;
				break;
			case 3:
				c = 22;
				break;
			default:
				c = 123;
				break;
			}
			src[i] = (char)(src[i] ^ c);
		}
		return new String(src).intern();
	}
	    
}
