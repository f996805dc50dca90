/*
 * Builds a wizard step panel for a code-and-response exchange: numbered rows show a read-only code
 * field with a button wired to CopyCodeListener, a note, and a scrolling text area for the
 * response. The owning WizardDialog decides the heading, detail and prompt texts, with
 * TrialActivation and ActivationDialog2 targets each getting their own. The code field stays empty
 * until resetCode fills it from RequestCodeGenerator, which also clears the response; getResponse
 * returns the trimmed response. Labels, icon and tooltip come from QResourceManager in the static
 * initializer, and two static accessors hand the code field and target to other classes in the
 * package.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.dialog.WizardDialog;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

public final class FileSettingsPanel extends IconStepPanel {
    private static final long serialVersionUID = -3587259883878407739L;
    private static final String noticeForTrial;
    private static final String noticeForTrialDetail;
    private static final String noticeForOther;
    private static final String noticeForOtherDetail;
    private static final String labelFormat;
    private static final String labelFirstVariant;
    private static final String labelSecondVariant;
    private static final String labelCodeNote;
    private static final String labelResponseNote;

    private static final Icon buttonIcon;
    private static final String buttonTooltip;

    private WizardDialog activationTarget;

    private ToolbarButton copyButton;
    private javax.swing.JTextField codeField;
    private javax.swing.JTextArea responseArea;

    /**
     * A TrialActivation target gets the trial texts and, when LoggerFactory.stopFlag is 0, the
     * panel is added and the constructor returns. Otherwise it falls through, so a target that is
     * also an ActivationDialog2 gets the other texts, and the panel is still added exactly once at
     * the end.
     */
    public FileSettingsPanel(WizardDialog activationDialog, int index) {
    	super(null, null, false);
        activationTarget = activationDialog;
        if (activationTarget instanceof TrialActivation) {
        	setPicture(noticeForTrial);
        	setOverview(noticeForTrialDetail);
        	if (LoggerFactory.stopFlag == 0) {
	        	getContentPanel().add(createPanel(), decodedStrings[0]);
	        	return;
        	}
        }
        if (activationTarget instanceof ActivationDialog2) {
        	setPicture(noticeForOther);
        	setOverview(noticeForOtherDetail);
        }
        getContentPanel().add(createPanel(), decodedStrings[0]);
    }

    /**
     * One constraints object is mutated between adds, so each setting carries over to later
     * components until reassigned. Rows are: 0 step label 1 and prompt, 1 code field and button, 2
     * step label 2 and code note, 3 step label 3 and response note, 4 the scrolled response area.
     */
    private Component createPanel() {
        JPanel panel = new JPanel(new java.awt.GridBagLayout());
        java.awt.GridBagConstraints c = new java.awt.GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.fill = java.awt.GridBagConstraints.HORIZONTAL;
        c.anchor = java.awt.GridBagConstraints.WEST;
        c.insets.left = 0;

        // Step labels are numbered by formatting labelFormat with 1, 2 and 3 in turn.
        String label1 = QResourceManager.getInstance().getFormattedString(labelFormat,
				Integer.valueOf(1));
        JLabel infoLabel = new JLabel(label1);
        infoLabel.setFont(getFont().deriveFont(Font.BOLD));
        panel.add(infoLabel, c);

        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        c.gridwidth = 2;
        c.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
        // Uses the same TrialActivation test as the constructor and resetCode, so prompt, texts
        // and code header stay consistent.
        String prompt = (activationTarget instanceof TrialActivation) ? labelFirstVariant
                : labelSecondVariant;
        panel.add(new JLabel(prompt), c);

        c.gridx = 1;
        c.gridy++;
        c.weightx = 1.0;
        c.gridwidth = 1;
        // This top inset stays in effect for the button as well and is replaced only at the next
        // section.
        c.insets.top = ThemeMetrics.getInstance().getRowGap();

        codeField = new javax.swing.JTextField(25);
        codeField.setEditable(false);
        panel.add(codeField, c);

        // The button takes column 2 beside the field; gridwidth 1 set above keeps the field out of
        // that column.
        c.gridx++;
        c.weightx = 0;
        copyButton = new ToolbarButton(buttonIcon);
        copyButton.setToolTipText(buttonTooltip);
        copyButton.addActionListener(new CopyCodeListener(this));
        panel.add(copyButton, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        c.insets.left = 0;
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

        String label2 = QResourceManager.getInstance().getFormattedString(labelFormat,
				Integer.valueOf(2));
        JLabel secondInfo = new JLabel(label2);
        secondInfo.setFont(getFont().deriveFont(Font.BOLD));
        panel.add(secondInfo, c);

        c.gridx = 1;
        c.weightx = 1.0;
        c.gridwidth = 2;
        c.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
        c.fill = java.awt.GridBagConstraints.HORIZONTAL;
        panel.add(new JLabel(labelCodeNote), c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        c.insets.left = 0;
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

        String label3 = QResourceManager.getInstance().getFormattedString(labelFormat,
				Integer.valueOf(3));
        infoLabel = new JLabel(label3);
        infoLabel.setFont(getFont().deriveFont(Font.BOLD));
        panel.add(infoLabel, c);

        c.gridx = 1;
        c.weightx = 1.0;
        c.gridwidth = 2;
        c.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
        panel.add(new JLabel(labelResponseNote), c);

        c.gridx = 1;
        c.gridy++;
        c.weightx = 1.0;
        // Only the response area gets weighty 1.0 and fill BOTH, so it takes all spare room when
        // the panel grows.
        c.weighty = 1.0;
        c.gridwidth = 1;
        c.insets.top = ThemeMetrics.getInstance().getRowGap();
        c.fill = java.awt.GridBagConstraints.BOTH;
        responseArea = new javax.swing.JTextArea();
        responseArea.setFont(UIManager.getFont(decodedStrings[1]));
        responseArea.setWrapStyleWord(true);
        responseArea.setLineWrap(true);
        // move text from border for readability
        responseArea.setMargin(new java.awt.Insets(0, 3, 0, 3));
        panel.add((new JScrollPane(responseArea)), c);

        return panel;
    }

    /**
     * Can be called again to get a new code; each call discards whatever response was already
     * typed or pasted.
     */
    public void resetCode() {
        String header = (activationTarget instanceof TrialActivation) ? codeForV : codeForOther;

        RequestCodeGenerator worker = new RequestCodeGenerator(this);
        String code = worker.generate(header);
        codeField.setText(code);
        // Caret moves to 0 so a long code shows from its start in the 25-column field.
        codeField.setCaretPosition(0);
        responseArea.setText("");
    }

    /**
     * Leading and trailing whitespace and newlines from a paste are dropped; a blank area gives an
     * empty string.
     */
    public String getResponse() {
    	return responseArea.getText().trim();
    }


    private static final String codeForOther;
    private static final String codeForV;


	private static final String[] decodedStrings;

	static {
		codeForOther = decode(toXorChars(""));
		labelFormat = decode(toXorChars(""));
		codeForV = decode(toXorChars(""));
		decodedStrings = new String[] { 
			decode(toXorChars("")),
			decode(toXorChars(""))
		};

		QResourceManager qrm = QResourceManager.getInstance();
		noticeForTrial = qrm.getString(decode(toXorChars("")));
		noticeForTrialDetail = qrm.getString(decode(toXorChars("")));
		noticeForOther = qrm.getString(decode(toXorChars("")));
		noticeForOtherDetail = qrm.getString(decode(toXorChars("")));
		labelFirstVariant = qrm.getString(decode(toXorChars("")));
		labelSecondVariant = qrm.getString(decode(toXorChars("")));
		labelCodeNote = qrm.getString(decode(toXorChars("")));
		labelResponseNote = qrm.getString(decode(toXorChars("")));
		buttonIcon = qrm.getImage(decode(toXorChars("")));
		buttonTooltip = qrm.getString(decode(toXorChars("")));
	}
	
	static javax.swing.JTextField getCodeField(FileSettingsPanel self) {
		return self.codeField;
	}

	static WizardDialog getTarget(FileSettingsPanel self) {
		return self.activationTarget;
	}

	/**
	 * A one-character input is XORed here and then again by decode at index 0.
	 */
	private static char[] toXorChars(String original) {
		char[] chars = original.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 23;
		}
		return chars;
	}

	/**
	 * Same five-value XOR cycle by index mod 5 as in ActivationInfo, with this class's own values;
	 * the array is changed in place and the result is interned.
	 */
	private static String decode(char[] chars) {
		for (int i = 0, len = chars.length; i < len; ++i) {
			char oc = chars[i];
			char nc = 0;
			switch (i % 5) {
			case 0:
				nc = (char) (oc ^ 46);
				break;
			case 1:
				nc = (char) (oc ^ 65);
				break;
			case 2:
				nc = (char) (oc ^ 55);
				break;
			case 3:
				nc = (char) (oc ^ 46);
				break;
			default:
				nc = (char) (oc ^ 23);
				break;
			}
			chars[i] = nc;
		}
		return new String(chars).intern();
	}
}
