/*
 * Builds an activation panel: a three-section GridBag form that shows a status line, the
 * application description, the activation key and an encoded machine identifier, and collects a
 * key typed by the user. The constructor picks the header texts from the model's runtime type and
 * adds the built form to the content panel. refreshValues then fills the four value labels from
 * the model's activation info and the activation manager, so it can only run after construction.
 * getKeyField reads the entry field back. String constants are resolved once at class load by
 * passing literal text through encodeChars and decodeString.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.util.HashUtils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class ActivationPanel
        extends ActivationPanel4 {
    private JLabel statusLabel;
    private JLabel hostLabel;
    private JLabel nameLabel;
    private JLabel codeLabel;
    private JTextField keyField;
    /**
     * Its runtime type chooses the header texts and the first section's link text, and
     * refreshValues reads the activation info from it.
     */
    private ActivationModel model;
    /**
     * Passed unchanged to every DialogFactory.createLinkTextWidth call in buildPanel.
     */
    private int option;
    private static final String headerText;
    private static final String subheaderText;
    private static final String externalHeaderText;
    private static final String externalSubheaderText;
    /**
     * Formatted with the section number 1, 2 or 3 to make each bold section heading.
     */
    private static final String entryLabelPattern;
    private static final String trialLinkText;
    private static final String nonTrialLinkText;
    private static final String keyLabelText;
    private static final String codeLabelText;
    private static final String instructions1;
    private static final String instructions2;
    private static final String instructions3;
    private static final String instructions4;
    private static final String statusInitialText;
    /**
     * Layout constraint used when the built form is added to the content panel.
     */
    private static final String centerConstraint;

    static {
        // These two results are used directly; every constant after them is a key looked up
        // through QResourceManager.
        centerConstraint = ActivationPanel.decodeString(ActivationPanel.encodeChars(""));
        entryLabelPattern = ActivationPanel.decodeString(ActivationPanel.encodeChars(""));
        headerText = QResourceManager.getInstance().getString(ActivationPanel.decodeString(ActivationPanel.encodeChars("")));
        subheaderText = QResourceManager.getInstance().getString(ActivationPanel.decodeString(ActivationPanel.encodeChars("")));
        externalHeaderText = QResourceManager.getInstance().getString(ActivationPanel.decodeString(ActivationPanel.encodeChars("")));
        externalSubheaderText = QResourceManager.getInstance().getString(ActivationPanel.decodeString(ActivationPanel.encodeChars("")));
        trialLinkText = QResourceManager.getInstance().getString(ActivationPanel.decodeString(ActivationPanel.encodeChars("")));
        nonTrialLinkText = QResourceManager.getInstance().getString(ActivationPanel.decodeString(ActivationPanel.encodeChars("")));
        keyLabelText = QResourceManager.getInstance().getString(ActivationPanel.decodeString(ActivationPanel.encodeChars("")));
        codeLabelText = QResourceManager.getInstance().getString(ActivationPanel.decodeString(ActivationPanel.encodeChars("")));
        instructions1 = QResourceManager.getInstance().getString(ActivationPanel.decodeString(ActivationPanel.encodeChars("")));
        instructions2 = QResourceManager.getInstance().getString(ActivationPanel.decodeString(ActivationPanel.encodeChars("")));
        instructions3 = QResourceManager.getInstance().getString(ActivationPanel.decodeString(ActivationPanel.encodeChars("")));
        instructions4 = QResourceManager.getInstance().getString(ActivationPanel.decodeString(ActivationPanel.encodeChars("")));
        statusInitialText = QResourceManager.getInstance().getString(ActivationPanel.decodeString(ActivationPanel.encodeChars("")));
    }

    /**
     * Each path adds the form exactly once. A model that is neither a RegistrationDialog nor an
     * ActivationDialog2 gets no header or subheader call here.
     */
    public ActivationPanel(final ActivationModel model, final int option) {
        super(null, null);
        this.model = model;
        this.option = option;

        if (model instanceof RegistrationDialog) {
            this.setHeaderText(ActivationPanel.headerText);
            this.setSubheaderText(ActivationPanel.subheaderText);
            // When fallThrough is false, a RegistrationDialog model stops here. Otherwise it goes
            // on to the ActivationDialog2 check and gets its form from the last line.
            if (!ActivationPanel4.fallThrough) {
                this.getContentPanel().add(this.buildPanel(), ActivationPanel.centerConstraint);
                return;
            }
        }
        if (model instanceof ActivationDialog2) {
            this.setHeaderText(ActivationPanel.externalHeaderText);
            this.setSubheaderText(ActivationPanel.externalSubheaderText);
        }
        this.getContentPanel().add(this.buildPanel(), ActivationPanel.centerConstraint);
    }

    /**
     * Lays out eight rows on one reused GridBagConstraints: heading and link for section 1, then
     * instructions1 beside the status label; heading and link for section 2, then the host, name
     * and code rows; heading and link for section 3, then the key field. Because the constraints
     * object is reused, any field not reset keeps its earlier value, so reordering rows changes
     * their spacing.
     */
    private Component buildPanel() {
        final JPanel p = new JPanel(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        String labelText;
        JLabel sectionLabel;

        labelText = QResourceManager.getInstance().getFormattedString(ActivationPanel.entryLabelPattern, 1);

        sectionLabel = new JLabel(labelText);
        // deriveFont with an int argument changes the style, and 1 is Font.BOLD.
        sectionLabel.setFont(this.getFont().deriveFont(1));

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        // HORIZONTAL fill and NORTHWEST anchor. Neither is changed again, so every later cell uses
        // them too.
        c.fill = 2;
        c.anchor = 18;
        c.insets.left = 0;
        c.insets.top = LayoutMetrics.getLargeGap().height;
        p.add(sectionLabel, c);

        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        // The link spans columns 1 and 2, so it lines up with the label and value pairs below it.
        c.gridwidth = 2;
        c.insets.left = LayoutMetrics.getSmallGap().width;

        p.add(
                DialogFactory.createLinkTextWidth(
                        (this.model instanceof RegistrationDialog) ? ActivationPanel.trialLinkText : ActivationPanel.nonTrialLinkText,
                        this.option),
                c);

        // Detail rows start at column 1, indented under the heading, with the value label one
        // column to the right.
        c.gridx = 1;
        ++c.gridy;
        c.weightx = 0.0;
        c.gridwidth = 1;
        c.insets.top = LayoutMetrics.getMediumGap().height;
        p.add(new JLabel(ActivationPanel.instructions1), c);

        ++c.gridx;
        c.weightx = 1.0;
        this.statusLabel = new JLabel();
        p.add(this.statusLabel, c);

        // A heading row goes back to column 0 with no left inset and a large top gap. gridwidth is
        // still 1 from the previous row.
        c.gridx = 0;
        ++c.gridy;
        c.weightx = 0.0;
        c.insets.left = 0;
        c.insets.top = LayoutMetrics.getLargeGap().height;
        labelText = QResourceManager.getInstance().getFormattedString(ActivationPanel.entryLabelPattern, 2);

        sectionLabel = new JLabel(labelText);
        sectionLabel.setFont(this.getFont().deriveFont(1));
        p.add(sectionLabel, c);

        c.gridx = 1;
        c.weightx = 1.0;
        c.gridwidth = 2;
        c.insets.left = LayoutMetrics.getSmallGap().width;

        c.fill = 2;
        p.add(DialogFactory.createLinkTextWidth(ActivationPanel.keyLabelText, this.option), c);

        c.gridx = 1;
        ++c.gridy;
        c.weightx = 0.0;
        c.gridwidth = 1;
        c.insets.top = LayoutMetrics.getMediumGap().height;
        p.add(new JLabel(ActivationPanel.instructions2), c);

        ++c.gridx;
        c.weightx = 1.0;
        this.hostLabel = new JLabel();
        p.add(this.hostLabel, c);

        // insets.top is still the medium gap and insets.left the small gap from the instructions2
        // row, so the host, name and code rows are evenly spaced.
        c.gridx = 1;
        ++c.gridy;
        c.weightx = 0.0;
        c.gridwidth = 1;
        p.add(new JLabel(ActivationPanel.instructions3), c);

        ++c.gridx;
        c.weightx = 1.0;
        this.nameLabel = new JLabel();
        p.add(this.nameLabel, c);

        c.gridx = 1;
        ++c.gridy;
        c.weightx = 0.0;
        c.gridwidth = 1;
        p.add(new JLabel(ActivationPanel.instructions4), c);

        ++c.gridx;
        c.weightx = 1.0;
        this.codeLabel = new JLabel();
        p.add(this.codeLabel, c);

        c.gridx = 0;
        ++c.gridy;
        c.weightx = 0.0;
        c.insets.left = 0;
        c.insets.top = LayoutMetrics.getLargeGap().height;
        labelText = QResourceManager.getInstance().getFormattedString(ActivationPanel.entryLabelPattern, 3);

        sectionLabel = new JLabel(labelText);
        sectionLabel.setFont(this.getFont().deriveFont(1));
        p.add(sectionLabel, c);
        c.gridx = 1;
        c.weightx = 1.0;
        c.gridwidth = 2;
        c.insets.left = LayoutMetrics.getSmallGap().width;
        p.add(DialogFactory.createLinkTextWidth(ActivationPanel.codeLabelText, this.option), c);

        // The key field spans both value columns and takes all extra width.
        c.gridx = 1;
        ++c.gridy;
        c.weightx = 1.0;
        c.gridwidth = 2;
        c.insets.top = LayoutMetrics.getMediumGap().height;
        // 25 sets the preferred width in columns, not a limit on input length.
        this.keyField = new JTextField(25);
        p.add(this.keyField, c);

        return p;
    }

    /**
     * Uses the labels created by buildPanel and overwrites all four on every call, so calling it
     * again shows fresh values. The machine id is shown through HashUtils.encode, never as the raw
     * value.
     */
    public void refreshValues() {
        final ActivationKey ai = this.model.getActivationInfo();
        final String encCode = HashUtils.encode(ActivationManager.getInstance().getMachineId());
        final String key = ai.getKey();
        this.statusLabel.setText(ActivationPanel.statusInitialText);
        this.hostLabel.setText(BaseApplication.getInstance().getFullDescription());
        this.nameLabel.setText(key);
        this.codeLabel.setText(encCode);
    }

    /**
     * Returns the field text as typed, untrimmed.
     */
    public String getKeyField() {
        return this.keyField.getText();
    }

    /**
     * Changes the array only when it holds exactly one character, XORing that character with a
     * fixed char. Any other length comes back unchanged. toCharArray gives a new array, so the
     * literal itself is untouched.
     */
    private static char[] encodeChars(final String s) {
        final char[] c = s.toCharArray();
        if (c.length == 1) {
            final char[] array = c;
            final int n = 0;
            array[n] ^= 'V';
        }
        return c;
    }

    // Reverses the per-position XOR applied to the string constants.
    private static String decodeString(final char[] cArray) {
        final int len = cArray.length;
        final char[] c = cArray;
        for (int i = 0; i < len; ++i) {
            final char[] array = c;
            final int n = i;
            // The key cycles every five characters, so index 7 uses the same value as index 2 (7 %
            // 5 = 2). The XOR is done on the passed array in place.
            array[n] ^= (char) switch (i % 5) {
                case 0 -> 15;
                case 1 -> 17;
                case 2 -> 100;
                case 3 -> 51;
                default -> 86;
            };
        }
        return new String(c).intern();
    }
}
