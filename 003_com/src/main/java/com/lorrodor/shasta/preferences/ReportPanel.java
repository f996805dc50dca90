/*
 * Builds a Swing preferences panel with two titled sections, one for backup and restore options
 * and one for an auto-save interval, and copies values between those controls and the
 * DocumentManager singleton. Static initializers get every label, tooltip, icon and section-header
 * image from QResourceManager, using keys built by the two private character-XOR helpers. The
 * constructor lays out all controls and then calls loadSettings, which fills them and sets which
 * ones are enabled; saveSettings writes them back. Package-level static accessors let separate
 * listener classes, each given this panel, reach the private controls and the enable-state
 * helpers.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.ui2.LabeledPanel;
import com.lorrodor.shasta.ui2.PaintedButton;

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

/**
 * Contains document-related settings.
 */
@SuppressWarnings("serial")
class ReportPanel extends JPanel {

    /**
     * Image resource paths for the section headers.
     */
    private static final String[] cache;

    static {
        // Holds the two header image keys, resolved once at class load; cache[0] feeds the options
        // section and cache[1] the interval section in layoutComponents.
        String[] data = new String[2];
        data[0] = xorDecode(toXorChars(""));
        data[1] = xorDecode(toXorChars(""));
        cache = data;
    }

    private static final String optionsTitle;
    private static final String intervalTitle;
    private static final String enableLabel;
    private static final String intervalEnableLabel;
    private static final String radioOneLabel;
    private static final String radioTwoLabel;
    private static final String intervalLabel;
    private static final String unitLabel;
    private static final String useLabel;
    private static final String pickerTooltip;
    private int pageCount;

    static {
        // Each label is looked up by a key built with toXorChars and then xorDecode. Static
        // initializers run in textual order, so this block runs after the cache block.
        QResourceManager manager = QResourceManager.getInstance();

        optionsTitle = manager.getString(xorDecode(toXorChars("")));
        manager = QResourceManager.getInstance();
        intervalTitle = manager.getString(xorDecode(toXorChars("")));
        manager = QResourceManager.getInstance();
        enableLabel = manager.getString(xorDecode(toXorChars("")));
        manager = QResourceManager.getInstance();
        intervalEnableLabel = manager.getString(xorDecode(toXorChars("")));
        manager = QResourceManager.getInstance();
        radioOneLabel = manager.getString(xorDecode(toXorChars("")));
        manager = QResourceManager.getInstance();
        radioTwoLabel = manager.getString(xorDecode(toXorChars("")));
        manager = QResourceManager.getInstance();
        intervalLabel = manager.getString(xorDecode(toXorChars("")));
        manager = QResourceManager.getInstance();
        unitLabel = manager.getString(xorDecode(toXorChars("")));
        manager = QResourceManager.getInstance();
        useLabel = manager.getString(xorDecode(toXorChars("")));
        manager = QResourceManager.getInstance();
        pickerTooltip = manager.getString(xorDecode(toXorChars("")));
    }

    private static final String captionText;

    /**
     * Icon of the directory picker button.
     */
    private static final Icon pickerIcon;

    /**
     * Stores layout settings.
     */
    protected static LayoutMetrics layoutMetrics;

    /**
     * These controls are created in createOptionsPanel and createIntervalPanel, so they stay null
     * until layoutComponents has run.
     */
    private JCheckBox enableCheckBox;
    private JRadioButton optionOneRadio;
    private JRadioButton optionTwoRadio;
    private JTextField pathField;
    private JCheckBox intervalCheckBox;
    private JSpinner intervalSpinner;
    private JCheckBox useCheckBox;
    private PaintedButton pickerButton;

    static {
        QResourceManager manager = QResourceManager.getInstance();

        captionText = manager.getString(xorDecode(toXorChars("")));
        manager = QResourceManager.getInstance();
        pickerIcon = manager.getImage(xorDecode(toXorChars("")));
        // Set during class loading, before any constructor runs, because layoutComponents reads
        // its sizes for the border and insets.
        layoutMetrics = LayoutMetrics.getInstance();
    }

    /**
     * Constructor.
     *
     * @param pageCount stored page count.
     */
    public ReportPanel(int pageCount) {
        this.pageCount = pageCount;

        // Layout must come before loadSettings, which uses every control the layout step creates;
        // in the reverse order it would throw NullPointerException.
        layoutComponents();
        loadSettings();
    }

    /**
     * Lays out all components.
     */
    private void layoutComponents() {
        GridBagConstraints c;

        setLayout(new GridBagLayout());
        setBorder(new EmptyBorder(layoutMetrics.getTableInsets()));

        // One constraints object is reused for every row, so fields such as insets carry over from
        // row to row unless they are set again.
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTHWEST;

        add(new LabeledPanel(optionsTitle, QResourceManager.getInstance().getImage(cache[0]),
                createOptionsPanel()), c);

        c.gridy++;
        // Only the second section gets a top inset, equal to the arrow button height, which
        // separates it from the first.
        c.insets.top = layoutMetrics.getArrowButtonSize().height;

        add(new LabeledPanel(intervalTitle, QResourceManager.getInstance().getImage(cache[1]),
                createIntervalPanel()), c);

        c.gridy++;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;

        // The glue in the third row has weighty 1 and takes all spare vertical space, which keeps
        // both sections at the top; it also keeps the top inset set above.
        add(Box.createGlue(), c);
    }

    /**
     * Creates the options panel at the top of the panel.
     *
     * @return options panel.
     */
    private JComponent createOptionsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        ButtonGroup buttonGroup;
        GridBagConstraints c;

        c = new GridBagConstraints();

        // The group makes the two radios mutually exclusive.
        buttonGroup = new ButtonGroup();
        enableCheckBox = new JCheckBox(enableLabel);
        optionOneRadio = new JRadioButton(radioOneLabel);
        optionTwoRadio = new JRadioButton(radioTwoLabel);
        pathField = new JTextField();
        pickerButton = new PaintedButton(pickerIcon);
        useCheckBox = new JCheckBox(useLabel);

        // Each listener is given this panel and works through the static accessors further down.
        pickerButton.addActionListener(new DirectoryChooserListener(this));
        pickerButton.setToolTipText(pickerTooltip);

        enableCheckBox.addActionListener(new CheckboxSyncListener(this));
        useCheckBox.addActionListener(new CheckboxSyncListener2(this));

        // Enable/disable fields based on selection.
        optionOneRadio.addActionListener(new DisableFieldsListener(this));
        optionTwoRadio.addActionListener(new EnableActionListener(this));

        // Rows from top to bottom: enable checkbox, use checkbox, first radio, second radio, then
        // the path field beside the picker button.
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;

        panel.add(enableCheckBox, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        // REMAINDER makes these rows span all columns, so the two-column path row does not affect
        // their width.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets.top = layoutMetrics.getPopupGapSize().height;
        c.insets.left = 0;

        panel.add(useCheckBox, c);

        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = layoutMetrics.getTightSpacerSize().height;

        buttonGroup.add(optionOneRadio);
        panel.add(optionOneRadio, c);

        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = layoutMetrics.getSmallHorizontalGapSize().height;

        buttonGroup.add(optionTwoRadio);
        buttonGroup.add(optionTwoRadio);
        panel.add(optionTwoRadio, c);

        c.gridy++;
        c.weightx = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        // The path field is indented 20 pixels under the radios and takes all spare width (weightx
        // 1); the picker sits in the next column, 3 pixels to its right, at its natural size.
        c.insets.left = 20;
        c.insets.top = layoutMetrics.getPopupGapSize().height;

        panel.add(pathField, c);

        c.gridx++;
        c.weightx = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = 3;

        panel.add(pickerButton, c);

        return panel;
    }

    /**
     * Creates the interval panel at the bottom of the panel.
     *
     * @return interval panel.
     */
    private JComponent createIntervalPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c;

        c = new GridBagConstraints();

        intervalCheckBox = new JCheckBox(intervalEnableLabel);
        // The model starts at 5 and allows 1 to 120 in steps of 1; loadSettings replaces the start
        // value with the stored interval.
        intervalSpinner = new JSpinner(new SpinnerNumberModel(5, 1, 120, 1));

        intervalCheckBox.addActionListener(new SettingToggleListener(this));

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;

        panel.add(intervalCheckBox, c);

        c.gridy++;
        c.gridwidth = 1;
        c.weightx = 0;
        c.insets.top = layoutMetrics.getTightSpacerSize().height;
        // Second row: indented label, spinner, then unit label. The unit label's weightx 1 absorbs
        // spare width, so the three stay packed on the left.
        c.insets.left = 20;

        panel.add(new JLabel(intervalLabel), c);

        c.gridx++;
        c.insets.left = layoutMetrics.getIconTextGapSize().height;

        panel.add(intervalSpinner, c);

        c.gridx++;
        c.weightx = 1;

        panel.add(new JLabel(unitLabel), c);

        return panel;
    }

    /**
     * Loads the settings from the document manager and updates the UI accordingly.
     */
    public void loadSettings() {
        DocumentManager documentManager = DocumentManager.getInstance();

        // Backup panel
        enableCheckBox.setSelected(documentManager.isBackupEnabled());
        // The second radio follows the custom-directory flag and the first is set to the opposite,
        // so exactly one is selected. Calling setSelected(false) on a grouped radio alone does not
        // clear it.
        optionTwoRadio.setSelected(documentManager.isCustomBackupDir());
        optionOneRadio.setSelected(!optionTwoRadio.isSelected());
        pathField.setText(documentManager.getBackupDir());
        // This must come after the radios are set, because setInputsEnabled reads the second
        // radio. Example: backup off, restore on, default directory gives enabled radios but a
        // disabled path field and picker.
        setInputsEnabled(documentManager.isBackupEnabled() || documentManager.isRestoreOnStart());

        // Auto-save panel
        intervalCheckBox.setSelected(documentManager.isAutoSaveEnabled());
        // The stored int is boxed for the spinner model.
        intervalSpinner.setValue(new Integer(documentManager.getAutoSaveInterval()));

        // Bottom panel
        useCheckBox.setSelected(documentManager.isRestoreOnStart());

        // Update UI
        setSpinnerEnabled(documentManager.isAutoSaveEnabled());
    }

    /**
     * Enables or disables input fields.
     *
     * @param state enable flag.
     */
    private void setInputsEnabled(boolean state) {
        optionOneRadio.setEnabled(state);
        optionTwoRadio.setEnabled(state);
        // The path field and picker need both the enable state and the second radio, because they
        // serve only the custom directory option.
        pathField.setEnabled(state && optionTwoRadio.isSelected());
        pickerButton.setEnabled(state && optionTwoRadio.isSelected());
    }

    /**
     * Enables or disables the spinner box.
     *
     * @param state enable flag.
     */
    private void setSpinnerEnabled(boolean state) {
        intervalSpinner.setEnabled(state);
    }

    /**
     * Saves the settings back to the document manager.
     */
    public void saveSettings() {
        // Backup panel
        DocumentManager.getInstance().setBackupEnabled(enableCheckBox.isSelected());
        // Each setter fetches the singleton again. The path text is saved even while the field is
        // disabled.
        DocumentManager.getInstance().setCustomBackupDir(optionTwoRadio.isSelected());
        DocumentManager.getInstance().setBackupDir(pathField.getText());

        // Autosave panel
        DocumentManager.getInstance().setAutoSaveEnabled(intervalCheckBox.isSelected());
        // The cast holds because the spinner model was built from int values and so produces
        // Integer values.
        DocumentManager.getInstance().setAutoSaveInterval(((Integer) intervalSpinner.getValue()).intValue());

        // Bottom panel
        DocumentManager.getInstance().setRestoreOnStart(useCheckBox.isSelected());
    }

    /**
     * @return caption text resource.
     */
    static String getCaptionText() {
        return captionText;
    }

    /**
     * Static accessors from here down give listener classes in the package access to the given
     * panel's private controls and helpers.
     */
    static JTextField getPathField(ReportPanel panel) {
        return panel.pathField;
    }

    static JCheckBox getEnableCheckBox(ReportPanel panel) {
        return panel.enableCheckBox;
    }

    static JCheckBox getUseCheckBox(ReportPanel panel) {
        return panel.useCheckBox;
    }

    static void applyInputsEnabled(ReportPanel panel, boolean state) {
        panel.setInputsEnabled(state);
    }

    static PaintedButton getPickerButton(ReportPanel panel) {
        return panel.pickerButton;
    }

    static JCheckBox getIntervalCheckBox(ReportPanel panel) {
        return panel.intervalCheckBox;
    }

    static void applySpinnerEnabled(ReportPanel panel, boolean state) {
        panel.setSpinnerEnabled(state);
    }

    /**
     * Returns the input's characters. Only a one-character input is first XORed with 103; any
     * other length passes through unchanged and is then changed in place by xorDecode.
     */
    private static char[] toXorChars(final String in) {
        final char[] chars = in.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= (char) 103;
        }
        return chars;
    }

    private static String xorDecode(final char[] chars) {
        int dk;
        int len = chars.length;

        for (int i = 0; i < len; i++) {

            // The key cycles through five values by position. For example, index 7 gives 7 % 5 =
            // 2, so the key is 109; positions 1 and 4 of each cycle both use 103.
            switch (i % 5) {
                case 0:
                    dk = 66;
                    break;
                case 1:
                    dk = 103;
                    break;
                case 2:
                    dk = 109;
                    break;
                case 3:
                    dk = 28;
                    break;
                default:
                    dk = 103;
                    break;
            }

            // XORs in place, so the array passed in is overwritten.
            chars[i] ^= (char) dk;
        }
        // Interning returns the pooled instance of the resulting string.
        return new String(chars).intern();
    }
}
