/*
 * Builds a three-step activation form inside the IconPanel body. Step 1 shows a read-only key
 * field with a button, step 2 shows a caption, and step 3 shows a text area for activation text.
 * The owner's type chooses the title, subtitle, key caption and default key: an ActivationDialog
 * owner gets the trial set, and any other owner gets the full set. refreshKey writes to fields
 * that buildPanel creates, so it only works after construction; it fills the key field from
 * ActivationInfoFormatter and clears the text area. Other package classes reach the dialog and key
 * field through the static getTarget and getKeyField, and getInfoText returns the trimmed text.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.dialog2.BaseDialog;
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

/**
 * Activation panel used in {@link ActivationDialog} and {@link ActivationDialog2}.
 * 
 * Contains a panel with the fields used to display the key and to capture
 * the activation text.
 */
public class ActivationPanel3 extends IconPanel {

    private static final String[] strings = { decode(toChars("")), decode(toChars("")) };
    private static final String trialTitle = QResourceManager.getInstance().getString(
            decode(toChars("")));
    private static final String trialSubtitle = QResourceManager.getInstance().getString(
            decode(toChars("")));
    private static final String fullTitle = QResourceManager.getInstance().getString(
            decode(toChars("")));
    private static final String fullSubtitle = QResourceManager.getInstance().getString(
            decode(toChars("")));
    private static final String labelFormat = decode(toChars(""));
    private static final String trialKeyLabel = QResourceManager.getInstance().getString(
            decode(toChars("")));
    private static final String fullKeyLabel = QResourceManager.getInstance().getString(
            decode(toChars("")));
    private static final String secondLabel = QResourceManager.getInstance().getString(
            decode(toChars("")));
    private static final String thirdLabel = QResourceManager.getInstance().getString(
            decode(toChars("")));
    private static final Icon buttonIcon = QResourceManager.getInstance().getImage(
            decode(toChars("")));
    private static final String buttonTooltip = QResourceManager.getInstance().getString(
            decode(toChars("")));
    private static final String trialDefaultKey = decode(toChars(""));
    private static final String fullDefaultKey = decode(toChars(""));
    private BaseDialog target;
    private ToolbarButton keyButton;
    private JTextField keyField;
    private JTextArea infoArea;

    public ActivationPanel3(BaseDialog owner, int mode) {
        super(null, null, false);

        target = owner;

        // set title & subtitle
        if (target instanceof ActivationDialog) {
            setTitle(trialTitle);
            setDescription(trialSubtitle);
            
            // With the flag clear, the panel is added here and the constructor returns. With it
            // set, control falls through to the shared add below, so buildPanel runs once on
            // either path.
            if (!IconPanel.checksDisabled) {
                getBody().add(buildPanel(), strings[0]);
                return;
            }
        }

        if (target instanceof ActivationDialog2) {
            setTitle(ActivationPanel3.fullTitle);
            setDescription(ActivationPanel3.fullSubtitle);
        }
        
        getBody().add(buildPanel(), strings[0]);
    }

    /**
     * Uses three grid columns: column 0 holds the bold step numbers, and captions span columns 1
     * and 2. The key row splits those two columns between the stretching field and the fixed-width
     * button. A single GridBagConstraints is reused for every row, so each row resets the fields
     * the previous row changed (insets.left, insets.top, gridwidth, weightx); any reset left out
     * carries over into the next component.
     */
    private Component buildPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // first row - step 1 label and caption
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.insets.left = 0;
        // The step number, 1 here and 2 and 3 in later rows, is filled into labelFormat by the
        // resource manager's formatter.
        String label = QResourceManager.getInstance().getFormattedString(
                labelFormat, 1);
        JLabel stepLabel = new JLabel(label);
        stepLabel.setFont(getFont().deriveFont(Font.BOLD));
        panel.add(stepLabel, c);

        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        c.gridwidth = 2;
        // Caption cells are indented by the theme's sub-header left inset, while the step-number
        // rows set insets.left back to 0.
        c.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
        String text = (target instanceof ActivationDialog) ? trialKeyLabel
                : fullKeyLabel;
        panel.add(new JLabel(text), c);

        // second row - step 1. key text field
        c.gridx = 1;
        c.gridy++;
        c.weightx = 1.0;
        c.gridwidth = 1;
        c.insets.top = ThemeMetrics.getInstance().getRowGap();
        // The 25 columns set the preferred width. The field is not editable by the user; its text
        // is set by refreshKey and can be reached through getKeyField.
        keyField = new JTextField(25);
        keyField.setEditable(false);
        panel.add(keyField, c);

        // second row - step 1. key button
        c.gridx++;
        c.weightx = 0.0;
        keyButton = new ToolbarButton(buttonIcon);
        keyButton.setToolTipText(buttonTooltip);
        // The listener is given this panel, which is its only link to the dialog, key field and
        // info text.
        keyButton.addActionListener(new TextActivationListener(this));
        panel.add(keyButton, c);

        // third row - step 2 label and caption
        c.gridx = 0;
        c.gridy++;
        c.weightx = 0.0;
        c.insets.left = 0;
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        label = QResourceManager.getInstance().getFormattedString(
        		ActivationPanel3.labelFormat, 2);
        stepLabel = new JLabel(label);
        stepLabel.setFont(getFont().deriveFont(Font.BOLD));
        panel.add(stepLabel, c);

        c.gridx = 1;
        c.weightx = 1.0;
        c.gridwidth = 2;
        c.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new JLabel(ActivationPanel3.secondLabel), c);

        // fourth row - step 3 label and caption
        c.gridx = 0;
        c.gridy++;
        c.weightx = 0.0;
        c.insets.left = 0;
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        label = QResourceManager.getInstance().getFormattedString(
        		ActivationPanel3.labelFormat, 3);
        stepLabel = new JLabel(label);
        stepLabel.setFont(getFont().deriveFont(Font.BOLD));
        panel.add(stepLabel, c);

        c.gridx = 1;
        c.weightx = 1.0;
        c.gridwidth = 2;
        c.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
        panel.add(new JLabel(ActivationPanel3.thirdLabel), c);

        // fifth row - activation text area
        c.gridx = 1;
        c.gridy++;
        c.weightx = 1.0;
        // Only this row has a nonzero weighty and fill BOTH, so extra vertical space goes to the
        // scrolling text area while the rows above keep their preferred height.
        c.weighty = 1.0;
        c.gridwidth = 1;
        c.insets.top = ThemeMetrics.getInstance().getRowGap();
        c.fill = GridBagConstraints.BOTH;
        infoArea = new JTextArea();
        infoArea.setFont(UIManager.getFont(ActivationPanel3.strings[1]));
        infoArea.setWrapStyleWord(true);
        infoArea.setLineWrap(true);
        infoArea.setMargin(new Insets(0, 3, 0, 3));
        panel.add(new JScrollPane(infoArea), c);

        return panel;
    }

    /**
     * Picks the trial or full default key by the same owner test the constructor uses, then shows
     * the formatter's result with the caret at 0 so the start stays visible. Clearing the text
     * area drops any activation text left from an earlier attempt.
     */
    public void refreshKey() {
        // pick the key text for the dialog type
        String guid = (target instanceof ActivationDialog) ? trialDefaultKey
                : ActivationPanel3.fullDefaultKey;

        // build the text shown in the key field
        ActivationInfoFormatter formatter =
                new ActivationInfoFormatter(this);
        String key = formatter.buildUrl(guid);

        // set text and move caret to top
        keyField.setText(key);
        keyField.setCaretPosition(0);
        infoArea.setText("");
    }

    public String getInfoText() {
        return infoArea.getText().trim();
    }

    static BaseDialog getTarget(ActivationPanel3 f) {
        return f.target;
    }

    static JTextField getKeyField(ActivationPanel3 f) {
        return f.keyField;
    }

    // masks a single-character string before it is decoded
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    // decodes the masked characters of a constant string
    private static String decode(char[] chars) {
        // The array is changed in place. Each caller passes the new array that toChars builds with
        // toCharArray, so no shared data is modified.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 39;
                break;
            case 1:
                key = 10;
                break;
            case 2:
                key = 64;
                break;
            case 3:
                key = 89;
                break;
            default:
                key = 63;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
