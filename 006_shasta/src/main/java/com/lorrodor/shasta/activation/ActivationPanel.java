/*
 * Builds an activation page inside an IconPanel. It holds three numbered steps, read-only status
 * rows for a status text, an application description, the license key and the machine id, and a
 * text field for user input. The constructor picks title texts from the dialog type of its context
 * and always adds the grid built by buildPanel under cardId. refreshStatus must run after
 * construction to fill the status labels from the context's license and ActivationManager.
 * getInput returns whatever the user typed. All display strings are fetched once at class load by
 * passing XOR-decoded keys to QResourceManager.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.LabelFactory;
import com.lorrodor.shasta.util.StringDecoder;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ActivationPanel extends IconPanel {

    private static final String   cardId;

    private static final String   titleText;
    private static final String   subtitleText;
    private static final String   legacyTitleText;
    private static final String   legacySubtitleText;
    private static final String   formatKey;
    private static final String   stepOneText;
    private static final String   stepOneAlternateText;

    private static final String   stepTwoText;
    private static final String   stepThreeText;

    private static final String   statusCaption;
    private static final String   applicationCaption;
    private static final String   licenseKeyCaption;
    private static final String   machineIdCaption;
    private static final String   statusText;

    static {
        // cardId and formatKey are used as decoded rather than looked up. cardId is the constraint
        // under which the grid is added to the view panel, and formatKey is passed to
        // getFormattedString with each step number.
        cardId = decodeString(decodeChars(""));
        formatKey = decodeString(decodeChars(""));

        // Resource strings are read once here and kept in final fields, so later changes inside
        // QResourceManager never reach this class.
        QResourceManager resources = QResourceManager.getInstance();
        titleText = resources.getString(decodeString(decodeChars("")));
        subtitleText = resources.getString(decodeString(decodeChars("")));
        legacyTitleText = resources.getString(decodeString(decodeChars("")));
        legacySubtitleText = resources.getString(decodeString(decodeChars("")));
        stepOneText = resources.getString(decodeString(decodeChars("")));
        stepOneAlternateText = resources.getString(decodeString(decodeChars("")));

        stepTwoText = resources.getString(decodeString(decodeChars("")));
        stepThreeText = resources.getString(decodeString(decodeChars("")));

        statusCaption = resources.getString(decodeString(decodeChars("")));
        applicationCaption = resources.getString(decodeString(decodeChars("")));
        licenseKeyCaption = resources.getString(decodeString(decodeChars("")));
        machineIdCaption = resources.getString(decodeString(decodeChars("")));
        statusText = resources.getString(decodeString(decodeChars("")));
    }

    /**
     * Dialog that owns this panel. Its concrete type picks the titles and the step-one text, and
     * it supplies the license read by refreshStatus.
     */
    private ActivationDialogBase context;
    /**
     * Passed unchanged to every LabelFactory.createLabel call for the step texts.
     */
    private int slot;

    /**
     * These value labels are created empty in buildPanel, in grid rows 1, 3, 4 and 5, and are
     * filled only by refreshStatus.
     */
    private JLabel statusLabelOne;
    private JLabel statusLabelTwo;
    private JLabel statusLabelThree;
    private JLabel statusLabelFour;
    /**
     * Single input at the bottom of the grid, read through getInput.
     */
    private JTextField inputField;

    public ActivationPanel(ActivationDialogBase context, int slot) {
        // No title or subtitle goes to the superclass; the texts are set below once the context
        // type is known.
        super(null, null);
        this.context = context;
        this.slot = slot;

        if (this.context instanceof ActivationDialog) {
            setTitleText(titleText);
            setSubtitleText(subtitleText);

            // When checksDisabled is false the grid is added here and the constructor ends.
            // Otherwise control falls through to the shared add at the end, so in every path the
            // grid is added exactly once.
            if (!checksDisabled) {
                getViewPanel().add(buildPanel(), cardId);
                return;
            };
        }

        // A context of neither dialog type gets no title or subtitle set here.
        if (this.context instanceof ActivationDialog2) {
            setTitleText(legacyTitleText);
            setSubtitleText(legacySubtitleText);
        }

        getViewPanel().add(buildPanel(), cardId);
    }

    /**
     * Lays out an eight-row GridBagLayout. Rows 0, 2 and 6 hold a bold step number in column 0 and
     * the step text spanning columns 1–2. Rows 1, 3, 4 and 5 hold a caption in column 1 and an
     * empty status label in column 2. Row 7 holds the input field across columns 1–2. One
     * GridBagConstraints is reused, so every setting carries over to later cells until it is
     * changed.
     */
    private Component buildPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        // Label column:
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        // HORIZONTAL fill and the NORTHWEST anchor are never reset, so they apply to every cell in
        // the grid.
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.anchor = GridBagConstraints.NORTHWEST;

        gbc.insets.left = 0;
        // Each step row opens with the larger section gap, and the rows beneath it switch to
        // rowGap. The step text in the same row inherits this top inset, which keeps it level with
        // the step number.
        gbc.insets.top = LayoutMetrics.sectionGap().height;

        // The format key receives the step number: 1 here, then 2 and 3 for the later steps.
        java.lang.String hint = QResourceManager.getInstance().getFormattedString(formatKey, 1);
        JLabel hintLabel = new JLabel(hint);
        // The bold font is derived from this panel's own font at the moment buildPanel runs.
        hintLabel.setFont(getFont().deriveFont(Font.BOLD));

        panel.add(hintLabel, gbc);

        // Field column:
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1;
        // The step text spans both the caption and value columns, so it lines up over the
        // caption/value pairs below it.
        gbc.gridwidth = 2;

        gbc.insets.left = LayoutMetrics.smallGap().width;

        // ActivationDialog contexts get stepOneText; any other context gets stepOneAlternateText.
        panel.add(LabelFactory.createLabel((context instanceof ActivationDialog ? stepOneText : stepOneAlternateText), slot), gbc);

        // Caption column:
        gbc.gridx = 1;
        // gridwidth goes back to 1 so the caption and the value each take one column.
        gbc.gridy += 1;
        gbc.weightx = 0;
        gbc.gridwidth = 1;

        gbc.insets.top = LayoutMetrics.rowGap().height;

        panel.add(new JLabel(statusCaption), gbc);

        // Field column:
        gbc.gridx += 1;
        gbc.weightx = 1;

        statusLabelOne = new JLabel();

        panel.add(statusLabelOne, gbc);

        // Label column:
        gbc.gridx = 0;
        gbc.gridy += 1;
        gbc.weightx = 0;
        // The step-number column returns to zero left inset; only cells in columns 1 and 2 are
        // offset by smallGap.
        gbc.insets.left = 0;
        gbc.insets.top = LayoutMetrics.sectionGap().height;

        hint = QResourceManager.getInstance().getFormattedString(formatKey, 2);
        hintLabel = new JLabel(hint);
        hintLabel.setFont(getFont().deriveFont(Font.BOLD));

        panel.add(hintLabel, gbc);

        // Field column:
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.gridwidth = 2;
        gbc.insets.left = LayoutMetrics.smallGap().width;

        gbc.fill = GridBagConstraints.HORIZONTAL;

        panel.add(LabelFactory.createLabel(stepTwoText, slot), gbc);

        // Caption column:
        gbc.gridx = 1;
        gbc.gridy += 1;
        gbc.weightx = 0;
        gbc.gridwidth = 1;

        gbc.insets.top = LayoutMetrics.rowGap().height;

        panel.add(new JLabel(applicationCaption), gbc);

        // Field column:
        gbc.gridx += 1;
        gbc.weightx = 1;

        statusLabelTwo = new JLabel();

        panel.add(statusLabelTwo, gbc);

        // Caption column:
        gbc.gridx = 1;
        gbc.gridy += 1;
        gbc.weightx = 0;
        gbc.gridwidth = 1;

        panel.add(new JLabel(licenseKeyCaption), gbc);

        // Field column:
        gbc.gridx += 1;
        gbc.weightx = 1;

        statusLabelThree = new JLabel();

        panel.add(statusLabelThree, gbc);

        // Caption column:
        gbc.gridx = 1;
        gbc.gridy += 1;
        gbc.weightx = 0;
        gbc.gridwidth = 1;

        panel.add(new JLabel(machineIdCaption), gbc);

        // Field column:
        gbc.gridx += 1;
        gbc.weightx = 1;

        statusLabelFour = new JLabel();

        panel.add(statusLabelFour, gbc);

        // Label column:
        gbc.gridx = 0;
        gbc.gridy += 1;
        gbc.weightx = 0;
        gbc.insets.left = 0;
        gbc.insets.top = LayoutMetrics.sectionGap().height;

        hint = QResourceManager.getInstance().getFormattedString(formatKey, 3);
        hintLabel = new JLabel(hint);
        hintLabel.setFont(getFont().deriveFont(Font.BOLD));

        panel.add(hintLabel, gbc);

        // Field column:
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.gridwidth = 2;

        gbc.insets.left = LayoutMetrics.smallGap().width;

        panel.add(LabelFactory.createLabel(stepThreeText, slot), gbc);

        // Field column:
        gbc.gridx = 1;
        // The input row keeps the smallGap left inset from step three and takes rowGap above,
        // placing it directly under the step-three text.
        gbc.gridy += 1;
        gbc.weightx = 1;
        gbc.gridwidth = 2;

        gbc.insets.top = LayoutMetrics.rowGap().height;

        // 25 columns only sets the preferred width; HORIZONTAL fill with weightx 1 still stretches
        // the field to the available space.
        inputField = new JTextField(25);

        panel.add(inputField, gbc);

        return panel;
    }

    /**
     * Fills the four status labels. It relies on buildPanel having created them, which the
     * constructor ensures. It also needs context.getLicense() to return a non-null value, because
     * getLicenseKey is called on it directly.
     */
    public void refreshStatus() {
        ActivationData data = context.getLicense();

        // The machine id from ActivationManager goes through StringDecoder.decode before display,
        // while the license key is shown as stored.
        String machineId = StringDecoder.decode(ActivationManager.getInstance().getMachineId());
        String activationKey = data.getLicenseKey();

        // Row 1 always shows the fixed statusText loaded at class load, not a value taken from the
        // license.
        statusLabelOne.setText(statusText);
        statusLabelTwo.setText(Application.getInstance().getLocalizedDescription2());
        statusLabelThree.setText(activationKey);
        statusLabelFour.setText(machineId);
    }

    /**
     * Returns the field's current text as typed, which is empty when nothing was entered; there is
     * no trimming or checking.
     */
    public String getInput() {
        return inputField.getText();
    }

    /**
     * A one-character input has that character XORed with 0x2 here before decodeString applies its
     * own key, so single characters are transformed twice. Longer inputs pass through unchanged.
     * The array is a fresh copy from toCharArray, which decodeString then overwrites in place.
     */
    private static char[] decodeChars(String data) {
        char[] chars = data.toCharArray();

        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x2);
        }

        return chars;
    }

    // Undoes the XOR obfuscation of embedded string literals.
    private static String decodeString(char[] chars) {
        // Each character is XORed with a key that cycles every five positions through 0x19, 0x5d,
        // 0x49, 0x5d and 0x02. For example, index 7 gives 7 % 5 = 2 and key 0x49. Every index sets
        // salt before it is used, so the starting value never reaches a character. Interning lets
        // equal decoded keys share one String instance.
        int salt = 0x2;
        for (int i = 0, e = chars.length; i < e; i++) {
            switch (i % 5) {
            case 0:
                salt = 0x19;
                break;
            case 1:
                salt = 0x5d;
                break;
            case 2:
                salt = 0x49;
                break;
            case 3:
                salt = 0x5d;
                break;
            case 4:
                salt = 0x2;
                break;
            }
            chars[i] = (char)(chars[i] ^ salt);
        }
        return new String(chars).intern();
    }
}
