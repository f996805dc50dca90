/*
 * Builds the activation panel: three bold numbered steps, each with explanatory text, then
 * read-only version, host, name and ID values, and a text field for the user's entry. The
 * constructor picks the title and message from the controller's runtime type and builds the grid,
 * which creates the four value labels and the input field. refresh and getValue use those, so they
 * must only run after construction. refresh takes the name from the controller's ActivationData
 * and the ID from the ActivationManager singleton, encrypting the ID with StringCipher before
 * showing it.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.UiFactory;
import com.lorrodor.shasta.util.StringCipher;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Activation dialog panel for displaying product and activation information.
 */

public class ActivationDetailsPanel extends ActivationPanelBase {
    /**
     * Display strings, each found by passing a decoded key to QResourceManager in the static block
     * below.
     */
    private static final String DIALOG_TITLE;
    private static final String DIALOG_MESSAGE;
    private static final String DIALOG2_TITLE;
    private static final String DIALOG2_MESSAGE;

    /**
     * A resource key rather than display text; getFormattedString combines it with the step
     * numbers 1, 2 and 3 to make the bold step labels.
     */
    private static final String STEP_FORMAT_KEY;
    private static final String DIALOG_STEP1_TEXT;
    private static final String DEFAULT_STEP1_TEXT;
    private static final String STEP2_TEXT;
    private static final String STEP3_TEXT;

    private static final String VERSION_CAPTION;
    private static final String HOST_CAPTION;
    private static final String NAME_CAPTION;
    private static final String ID_CAPTION;
    private static final String VERSION_TEXT;

    /**
     * Layout constraint used when the finished grid is added to the base class's content panel.
     */
    private static final String CONTENT_CONSTRAINT;

    static {
        // These two values are only decoded and never looked up as resources. Each static final
        // field is assigned exactly once in this block.
        CONTENT_CONSTRAINT = xorDecode(toKeyChars(""));
        STEP_FORMAT_KEY = xorDecode(toKeyChars(""));
        DIALOG_TITLE = QResourceManager.getInstance().getString(xorDecode(toKeyChars("")));
        DIALOG_MESSAGE = QResourceManager.getInstance().getString(xorDecode(toKeyChars("")));
        DIALOG2_TITLE = QResourceManager.getInstance().getString(xorDecode(toKeyChars("")));
        DIALOG2_MESSAGE = QResourceManager.getInstance().getString(xorDecode(toKeyChars("")));
        DIALOG_STEP1_TEXT = QResourceManager.getInstance().getString(xorDecode(toKeyChars("")));
        DEFAULT_STEP1_TEXT = QResourceManager.getInstance().getString(xorDecode(toKeyChars("")));
        STEP2_TEXT = QResourceManager.getInstance().getString(xorDecode(toKeyChars("")));
        STEP3_TEXT = QResourceManager.getInstance().getString(xorDecode(toKeyChars("")));
        VERSION_CAPTION = QResourceManager.getInstance().getString(xorDecode(toKeyChars("")));
        HOST_CAPTION = QResourceManager.getInstance().getString(xorDecode(toKeyChars("")));
        NAME_CAPTION = QResourceManager.getInstance().getString(xorDecode(toKeyChars("")));
        ID_CAPTION = QResourceManager.getInstance().getString(xorDecode(toKeyChars("")));
        VERSION_TEXT = QResourceManager.getInstance().getString(xorDecode(toKeyChars("")));
    }

    /**
     * Its runtime type chooses the title, message and step-one text, and refresh reads its
     * ActivationData.
     */
    private ActivationController source;
    /**
     * Passed unchanged to every UiFactory.createTextComponent call in buildPanel.
     */
    private int index;
    private JLabel versionLabel;
    private JLabel hostLabel;
    private JLabel nameLabel;
    private JLabel idLabel;
    private JTextField inputField;

    public ActivationDetailsPanel(ActivationController controller, int inputIndex) {
        super(null, null);
        source = controller;
        index = inputIndex;

        // For ActivationDialog the grid is added here; when bypassFlag is zero the return stops
        // the code below from building and adding a second grid.
        if (source instanceof ActivationDialog) {
            setTitleText(DIALOG_TITLE);
            setMessageText(DIALOG_MESSAGE);

            if (ActivationPanelBase.bypassFlag == 0) {
                getContentPanel().add(buildPanel(), CONTENT_CONSTRAINT);
                return;
            }
        }

        // Any other controller type keeps the null title and message given to the base
        // constructor.
        if (source instanceof ActivationDialog2) {
            setTitleText(DIALOG2_TITLE);
            setMessageText(DIALOG2_MESSAGE);
        }

        getContentPanel().add(buildPanel(), CONTENT_CONSTRAINT);
    }

    private Component buildPanel() {
        JPanel panel;
        GridBagConstraints c;

        panel = new JPanel(new GridBagLayout());

        // One constraints object serves every cell. GridBagLayout copies the constraints when a
        // component is added, so later edits do not affect cells already placed. Any field that is
        // not reset carries over to the next cell, so the name and ID rows keep the medium top
        // inset and the small left inset.
        c = new GridBagConstraints();

        // Column 0 holds the bold step labels, and columns 1–2 hold the text and the caption/value
        // pairs. The rows are 0 step one, 1 version, 2 step two, 3–5 host, name and ID, 6 step
        // three, and 7 the input field.
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets.left = 0;
        c.insets.top = LayoutMetrics.largeSpacing().height;

        String label = QResourceManager.getInstance().getFormattedString(STEP_FORMAT_KEY, 1);
        JLabel inputLabel = new JLabel(label);
        inputLabel.setFont(getFont().deriveFont(Font.BOLD));

        panel.add(inputLabel, c);

        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        c.gridwidth = 2;
        c.insets.left = LayoutMetrics.smallSpacing().width;
        // Step-one text depends on the controller: ActivationDialog gets its own text, and every
        // other type gets the default.
        panel.add(UiFactory.createTextComponent(source instanceof ActivationDialog ? DIALOG_STEP1_TEXT : DEFAULT_STEP1_TEXT, index), c);

        c.gridx = 1;
        c.gridy++;
        c.weightx = 0.0;
        c.gridwidth = 1;
        c.insets.top = LayoutMetrics.mediumSpacing().height;
        // Only a caption here; the matching value label stays empty until refresh fills it.
        panel.add(new JLabel(VERSION_CAPTION), c);

        c.gridx++;
        c.weightx = 1.0;
        versionLabel = new JLabel();
        panel.add(versionLabel, c);

        // Starts step two in column 0. The left inset is reset to zero and the larger top gap sets
        // each step apart from the rows above it.
        c.gridx = 0;
        c.gridy++;
        c.weightx = 0.0;
        c.insets.left = 0;
        c.insets.top = LayoutMetrics.largeSpacing().height;

        label = QResourceManager.getInstance().getFormattedString(STEP_FORMAT_KEY, 2);
        JLabel productLabel = new JLabel(label);
        productLabel.setFont(getFont().deriveFont(Font.BOLD));

        panel.add(productLabel, c);

        c.gridx = 1;
        c.weightx = 1.0;
        c.gridwidth = 2;
        c.insets.left = LayoutMetrics.smallSpacing().width;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(UiFactory.createTextComponent(STEP2_TEXT, index), c);

        c.gridx = 1;
        c.gridy++;
        c.weightx = 0.0;
        c.gridwidth = 1;
        c.insets.top = LayoutMetrics.mediumSpacing().height;
        panel.add(new JLabel(HOST_CAPTION), c);

        c.gridx++;
        c.weightx = 1.0;
        hostLabel = new JLabel();
        panel.add(hostLabel, c);

        // gridwidth is set to 1 again so the caption takes column 1 and the value takes column 2.
        c.gridx = 1;
        c.gridy++;
        c.weightx = 0.0;
        c.gridwidth = 1;
        panel.add(new JLabel(NAME_CAPTION), c);

        c.gridx++;
        c.weightx = 1.0;
        nameLabel = new JLabel();
        panel.add(nameLabel, c);

        c.gridx = 1;
        c.gridy++;
        c.weightx = 0.0;
        c.gridwidth = 1;
        panel.add(new JLabel(ID_CAPTION), c);

        c.gridx++;
        c.weightx = 1.0;
        idLabel = new JLabel();
        panel.add(idLabel, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0.0;
        c.insets.left = 0;
        c.insets.top = LayoutMetrics.largeSpacing().height;

        label = QResourceManager.getInstance().getFormattedString(STEP_FORMAT_KEY, 3);
        JLabel activationLabel = new JLabel(label);
        activationLabel.setFont(getFont().deriveFont(Font.BOLD));

        panel.add(activationLabel, c);

        c.gridx = 1;
        c.weightx = 1.0;
        c.gridwidth = 2;
        c.insets.left = LayoutMetrics.smallSpacing().width;
        panel.add(UiFactory.createTextComponent(STEP3_TEXT, index), c);

        c.gridx = 1;
        c.gridy++;
        c.weightx = 1.0;
        c.gridwidth = 2;
        c.insets.top = LayoutMetrics.mediumSpacing().height;
        // The field sits in columns 1–2 below step three, 25 columns wide, and getValue reads it.
        inputField = new JTextField(25);
        panel.add(inputField, c);

        return panel;
    }

    /**
     * Fills the four value labels. The controller must already be able to return its
     * ActivationData, and the version label always gets the same resource text.
     */
    public void refresh() {
        ActivationData info;
        ActivationManager mgr;
        String key;
        String enc;

        info = source.getInfo();
        mgr = ActivationManager.getInstance();
        // The machine ID is shown only in encrypted form, in the ID row.
        enc = StringCipher.encrypt(mgr.getMachineId());
        key = info.getKey();

        versionLabel.setText(VERSION_TEXT);
        hostLabel.setText(Application.getInstance().getLocalizedDescription2());
        nameLabel.setText(key);
        idLabel.setText(enc);
    }

    /**
     * Returns the field text exactly as typed; it is not trimmed or checked.
     */
    public String getValue() {
        return inputField.getText();
    }

    // First step of decoding an obfuscated string literal.
    private static char[] toKeyChars(String str) {
        char[] chars = str.toCharArray();
        // Only a one-character string gets this extra XOR with 81; other lengths go to xorDecode
        // unchanged.
        if (chars.length == 1)
            chars[0] ^= 81;
        return chars;
    }

    // Second step: XOR with a repeating five-value key.
    private static String xorDecode(char[] chars) {
        int state = 0;
        for (int i = 0, len = chars.length; len > i; i++) {
            // The XOR value depends on position modulo 5, so the five values repeat; for example,
            // index 7 gives 7 % 5 = 2, which selects 13.
            switch (i % 5) {
                case 0:
                    state = 65;
                    break;
                case 1:
                    state = 55;
                    break;
                case 2:
                    state = 13;
                    break;
                case 3:
                    state = 49;
                    break;
                default:
                    state = 81;
                    break;
            }
            chars[i] ^= state;
        }
        // intern returns the shared canonical instance for equal strings.
        return new String(chars).intern();
    }
}
