/*
 * Builds a Swing preferences panel with two titled sections whose controls mirror the backup and
 * auto-save settings held by the DocumentController singleton. The constructor creates and lays
 * out every control first, then loadSettings copies the controller's values into them;
 * saveSettings is a separate public call that writes the controls' state back. Listener objects
 * receive the panel itself and reach its private controls through the static package-level
 * accessors, using setLockControlsEnabled and setTimeoutEnabled to switch dependent controls on or
 * off. Resource keys for every label and icon are computed during class initialization by passing
 * literals through stringToChars and then charsToString, and are looked up in QResourceManager.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui2.IconTitledPanel;
import com.lorrodor.shasta.theme.UiMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;

class SecurityPreferencesPanel extends JPanel {

    // Icon resource keys for the two sections
    private static final String[] decodedStrings = {
            charsToString(stringToChars("")),
            charsToString(stringToChars(""))
    };

    /**
     * These lookups run once when the class is first loaded, so QResourceManager must be usable by
     * then; the helper methods they call are static and need no earlier field to be set.
     */
    private static final String headingText =
            QResourceManager.getInstance().getString(charsToString(stringToChars("")));
    private static final String secondHeadingText =
            QResourceManager.getInstance().getString(charsToString(stringToChars("")));
    private static final String enabledCheckBoxText =
            QResourceManager.getInstance().getString(charsToString(stringToChars("")));
    private static final String timeoutCheckBoxText =
            QResourceManager.getInstance().getString(charsToString(stringToChars("")));
    private static final String firstRadioText =
            QResourceManager.getInstance().getString(charsToString(stringToChars("")));
    private static final String secondRadioText =
            QResourceManager.getInstance().getString(charsToString(stringToChars("")));
    private static final String timeoutLabelText =
            QResourceManager.getInstance().getString(charsToString(stringToChars("")));
    private static final String minutesLabelText =
            QResourceManager.getInstance().getString(charsToString(stringToChars("")));
    private static final String rememberCheckBoxText =
            QResourceManager.getInstance().getString(charsToString(stringToChars("")));
    private static final String tooltipText =
            QResourceManager.getInstance().getString(charsToString(stringToChars("")));
    /**
     * Not read inside this class; it is only exposed through getFallbackText.
     */
    private static final String fallbackText =
            QResourceManager.getInstance().getString(charsToString(stringToChars("")));
    private static final Icon infoIcon =
            QResourceManager.getInstance().getImage(charsToString(stringToChars("")));

    /**
     * Shared metrics instance supplying the gaps and insets used by both section builders.
     */
    protected static UiMetrics spacing = UiMetrics.getInstance();

    private int mode;

    private JCheckBox enabledCheckBox;
    private JRadioButton firstRadioButton;
    private JRadioButton secondRadioButton;
    private JTextField valueField;
    
    private JCheckBox timeoutCheckBox;
    private JSpinner timeoutSpinner;
    
    private JCheckBox rememberCheckBox;
    
    private ToolbarButton helpButton;
    
    /**
     * The order matters: layoutComponents creates the controls as a side effect, and loadSettings
     * dereferences them, so swapping the two calls would fail with a NullPointerException.
     */
    public SecurityPreferencesPanel(int mode) {
        this.mode = mode;
        layoutComponents();
        loadSettings();
    }

    private void layoutComponents() {
        // Setup layout
        setLayout(new GridBagLayout());
        setBorder(new EmptyBorder(spacing.getTextFieldInsets()));
        GridBagConstraints constraints = new GridBagConstraints();
        // Lock section
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0F;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // GridBagLayout copies the constraints on each add, so the single constraints object can
        // be mutated for the following rows.
        add(new IconTitledPanel(
                headingText,
                QResourceManager.getInstance().getImage(decodedStrings[1]),
                createLockPanel()), constraints);
        // Timeout section
        constraints.gridy++;
        // This top gap is never reset, so it also applies to the glue row below.
        constraints.insets.top = spacing.getArrowSize().height;
        add(new IconTitledPanel(
                secondHeadingText,
                QResourceManager.getInstance().getImage(decodedStrings[0]),
                createTimeoutPanel()), constraints);
        // Add extra glue
        constraints.gridy++;
        constraints.weightx = 1.0F;
        constraints.weighty = 1.0F;
        constraints.fill = GridBagConstraints.BOTH;
        // The glue row has weighty 1 and takes all spare vertical space, keeping both sections
        // pinned to the top.
        add(Box.createGlue(), constraints);
    }

    /**
     * Fills the lock-related fields as a side effect; rows are 0 enabled box, 1 remember box, 2
     * and 3 the radio buttons, 4 the value field with the help button beside it in column 1.
     */
    private JComponent createLockPanel() {
        // Setup layout
        JPanel wrapper = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // Setup button group
        ButtonGroup group = new ButtonGroup();
        // Lock enabled
        enabledCheckBox = new JCheckBox(enabledCheckBoxText);
        firstRadioButton = new JRadioButton(firstRadioText);
        secondRadioButton = new JRadioButton(secondRadioText);
        valueField = new JTextField();
        helpButton = new ToolbarButton(infoIcon);
        // Remember old backups
        rememberCheckBox = new JCheckBox(rememberCheckBoxText);
        // Assign listeners
        helpButton.addActionListener(new BrowseDirectoryListener(this));
        helpButton.setToolTipText(tooltipText);
        enabledCheckBox.addActionListener(new EnabledActionListener(this));
        rememberCheckBox.addActionListener(new RememberActionListener(this));
        firstRadioButton.addActionListener(new FirstRadioActionListener(this));
        secondRadioButton.addActionListener(new SecondRadioActionListener(this));
        // Layout components
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0F;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        wrapper.add(enabledCheckBox, constraints);
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0.0F;
        // Spanning to the last column keeps these rows above both the value field and the help
        // button columns; insets set from here on carry over to later rows until overwritten.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.insets.top = spacing.getIconGapSize().height;
        constraints.insets.left = 0;
        wrapper.add(rememberCheckBox, constraints);
        constraints.gridy++;
        constraints.weightx = 0.0F;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = spacing.getTitleGapSize().height;
        group.add(firstRadioButton);
        wrapper.add(firstRadioButton, constraints);
        constraints.gridy++;
        constraints.weightx = 0.0F;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = spacing.getCellGapSize().height;
        group.add(secondRadioButton);
        group.add(secondRadioButton);
        wrapper.add(secondRadioButton, constraints);
        constraints.gridy++;
        constraints.weightx = 1.0F;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The 20-pixel left inset indents the field under the radio buttons; the help button then
        // narrows it to 3 but keeps the same top gap.
        constraints.insets.left = 20;
        constraints.insets.top = spacing.getIconGapSize().height;
        wrapper.add(valueField, constraints);
        constraints.gridx++;
        constraints.weightx = 0.0F;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = 3;
        wrapper.add(helpButton, constraints);
        return wrapper;
    }

    private JComponent createTimeoutPanel() {
        // Setup layout
        JPanel wrapper = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // Create components
        timeoutCheckBox = new JCheckBox(timeoutCheckBoxText);
        // Initial value 5, allowed 1 to 120, step 1; loadSettings replaces the initial value right
        // after construction.
        timeoutSpinner = new JSpinner(new SpinnerNumberModel(5, 1, 120, 1));
        timeoutCheckBox.addActionListener(new TimeoutActionListener(this));
        // Add timeout check box
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 1.0F;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        wrapper.add(timeoutCheckBox, constraints);
        // Add timeout label
        constraints.gridy++;
        constraints.gridwidth = 1;
        constraints.weightx = 0.0F;
        constraints.insets.top = spacing.getTitleGapSize().height;
        // Indents the label by the same 20 pixels as the lock section's value field.
        constraints.insets.left = 20;
        wrapper.add(new JLabel(timeoutLabelText), constraints);
        // Add timeout chooser
        constraints.gridx++;
        constraints.insets.left = spacing.getIconGapSize().height;
        wrapper.add(timeoutSpinner, constraints);
        // Add minutes
        constraints.gridx++;
        // Giving the last column all spare width keeps the label, spinner and minutes text packed
        // to the left.
        constraints.weightx = 1.0F;
        wrapper.add(new JLabel(minutesLabelText), constraints);
        return wrapper;
    }

    /**
     * Public, so it can be called again to discard unsaved edits and show the controller's current
     * values.
     */
    public void loadSettings() {
        DocumentController settings = DocumentController.getInstance();
        enabledCheckBox.setSelected(settings.isBackupOnSave());
        secondRadioButton.setSelected(settings.isUseCustomDirectory());
        // Setting the first button to the inverse of the second guarantees exactly one radio
        // button is selected.
        firstRadioButton.setSelected(!secondRadioButton.isSelected());
        valueField.setText(settings.getCustomDirectory());
        // Must follow the radio selection, since setLockControlsEnabled reads it; the radios stay
        // enabled if either backup option is on, e.g. backup on save off but keep old backup on
        // still enables them.
        setLockControlsEnabled(settings.isBackupOnSave() || settings.isKeepOldBackup());
        timeoutCheckBox.setSelected(settings.isAutoSave());
        // saveSettings casts the spinner value back to Integer, which holds because the model was
        // built from int arguments.
        timeoutSpinner.setValue(new Integer(settings.getAutoSaveInterval()));
        rememberCheckBox.setSelected(settings.isKeepOldBackup());
        setTimeoutEnabled(settings.isAutoSave());
    }

    /**
     * The value field and help button need both the enabled flag and the second radio button; with
     * enabled true but the first radio selected, both stay disabled.
     */
    private void setLockControlsEnabled(boolean enabled) {
        firstRadioButton.setEnabled(enabled);
        secondRadioButton.setEnabled(enabled);
        valueField.setEnabled(enabled && secondRadioButton.isSelected());
        helpButton.setEnabled(enabled && secondRadioButton.isSelected());
    }

    private void setTimeoutEnabled(boolean enabled) {
        timeoutSpinner.setEnabled(enabled);
    }

    /**
     * Every control is written regardless of its enabled state, so the value field's text is saved
     * even while it is disabled.
     */
    public void saveSettings() {
        DocumentController.getInstance().setBackupOnSave(enabledCheckBox.isSelected());
        DocumentController.getInstance().setUseCustomDirectory(secondRadioButton.isSelected());
        DocumentController.getInstance().setCustomDirectory(valueField.getText());
        DocumentController.getInstance().setAutoSave(timeoutCheckBox.isSelected());
        DocumentController.getInstance().setAutoSaveInterval(((Integer) timeoutSpinner.getValue()).intValue());
        DocumentController.getInstance().setKeepOldBackup(rememberCheckBox.isSelected());
    }

    /**
     * These static package-level accessors let listener objects outside this class read and toggle
     * the panel's private controls.
     */
    static String getFallbackText() {
        return fallbackText;
    }

    static JTextField getValueField(SecurityPreferencesPanel panel) {
        return panel.valueField;
    }

    static JCheckBox getEnabledCheckBox(SecurityPreferencesPanel panel) {
        return panel.enabledCheckBox;
    }

    static JCheckBox getRememberCheckBox(SecurityPreferencesPanel panel) {
        return panel.rememberCheckBox;
    }

    static void setLockControlsEnabled(SecurityPreferencesPanel panel, boolean enabled) {
        panel.setLockControlsEnabled(enabled);
    }

    static ToolbarButton getHelpButton(SecurityPreferencesPanel panel) {
        return panel.helpButton;
    }

    static JCheckBox getTimeoutCheckBox(SecurityPreferencesPanel panel) {
        return panel.timeoutCheckBox;
    }

    static void setTimeoutEnabled(SecurityPreferencesPanel panel, boolean enabled) {
        panel.setTimeoutEnabled(enabled);
    }

    /**
     * Only a one-character array gets this extra XOR with 0x4c before charsToString applies its
     * per-position key; longer arrays pass through unchanged. The array comes from toCharArray, so
     * later in-place edits do not touch the literal.
     */
    private static char[] stringToChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    // Decodes an XOR-encoded string constant with a five-character key
    private static String charsToString(char[] source) {
        // The key cycles with the position modulo 5: indices 0 to 4 use 73, 102, 100, 42 and 76,
        // then repeat, so index 7 gives 7 % 5 = 2 and key 100.
        for (int index = 0; index < source.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 76;
                    break;
            }
            // Overwrites the given array in place; XOR is its own inverse, so running the same key
            // over the result again restores the input.
            source[index] = (char) (source[index] ^ key);
        }
        // Interning returns the JVM's canonical instance for equal text.
        return new String(source).intern();
    }
}
