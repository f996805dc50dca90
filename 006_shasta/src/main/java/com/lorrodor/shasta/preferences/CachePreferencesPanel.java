/*
 * Shows and edits the DocumentManager singleton's backup and auto-save settings in a two-section
 * Swing panel. The constructor builds both sections, creating the widgets and wiring their
 * listeners, and then loadSettings copies the manager's current values into them. saveSettings
 * writes the values back, so the caller decides when changes take effect. Which dependent widgets
 * are usable is kept in step by setControlsEnabled and setSpinnerEnabled. Static accessors expose
 * these helpers, and the private widgets, to separate listener classes in this package. Labels,
 * the tooltip and icons are looked up once per class load through QResourceManager, using keys
 * rebuilt by the XOR routines below.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui2.LabeledFieldPanel;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.resource.QResourceManager;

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

class CachePreferencesPanel extends JPanel {
    /**
     * Image keys for the two section headers: index 1 is used for the first section and index 0
     * for the second.
     */
    private static final String[] decodedStrings;
    private static final String hintText;
    private static final String firstSectionTitle;
    private static final String secondSectionTitle;
    private static final String cacheCheckLabel;
    private static final String limitCheckLabel;
    private static final String pathRadioLabel;
    private static final String customRadioLabel;
    private static final String spinnerLabel;
    private static final String spinnerUnitLabel;
    private static final String autoCheckLabel;
    private static final String iconTooltip;
    private static final Icon buttonIcon;
    private int sizeLimit;
    private JCheckBox cacheCheckBox;
    private JRadioButton pathRadio;
    private JRadioButton customRadio;
    private JTextField pathField;
    private JCheckBox limitCheckBox;
    private JSpinner limitSpinner;
    private JCheckBox autoCheckBox;
    protected static ThemeMetrics metrics;
    private ToolbarButton iconButton;

    /**
     * Order matters here: initLayout creates every widget field that loadSettings then
     * dereferences.
     */
    public CachePreferencesPanel(final int sizeLimit) {
        super();
        this.sizeLimit = sizeLimit;
        this.initLayout();
        this.loadSettings();
    }

    private void initLayout() {
        this.setLayout(new GridBagLayout());
        final GridBagConstraints c;
        this.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        // fill 1 is GridBagConstraints.BOTH and anchor 18 is NORTHWEST, so each section fills the
        // panel width and sits at the top-left of its cell.
        c.fill = 1;
        c.anchor = 18;
        // The same constraints object is reused for every add; GridBagLayout keeps its own copy on
        // each add, so later edits to c only affect later components.
        this.add(new LabeledFieldPanel(CachePreferencesPanel.firstSectionTitle, QResourceManager.getInstance().getImage(CachePreferencesPanel.decodedStrings[1]), this.createCacheSection()), c);
        final GridBagConstraints gridBagConstraints = c;
        ++gridBagConstraints.gridy;
        final GridBagConstraints gridBagConstraints2 = c;
        // Nothing resets this top inset afterwards, so it also applies to the glue row below.
        gridBagConstraints2.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        this.add(new LabeledFieldPanel(CachePreferencesPanel.secondSectionTitle, QResourceManager.getInstance().getImage(CachePreferencesPanel.decodedStrings[0]), this.createLimitSection()), c);
        final GridBagConstraints gridBagConstraints3 = c;
        ++gridBagConstraints3.gridy;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = 1;
        // Glue with weighty 1.0 takes the spare vertical space in row 2, which keeps both sections
        // pinned to the top instead of centred.
        this.add(Box.createGlue(), c);
    }

    private JComponent createCacheSection() {
        final JPanel panel;
        final GridBagConstraints c;
        final ButtonGroup radioGroup;
        panel = new JPanel(new GridBagLayout());
        c = new GridBagConstraints();
        radioGroup = new ButtonGroup();
        this.cacheCheckBox = new JCheckBox(CachePreferencesPanel.cacheCheckLabel);
        this.pathRadio = new JRadioButton(CachePreferencesPanel.pathRadioLabel);
        this.customRadio = new JRadioButton(CachePreferencesPanel.customRadioLabel);
        this.pathField = new JTextField();
        this.iconButton = new ToolbarButton(CachePreferencesPanel.buttonIcon);
        this.autoCheckBox = new JCheckBox(CachePreferencesPanel.autoCheckLabel);
        // Each listener gets this panel so it can use the static accessors below; for example,
        // DisableFieldsListener uses them to disable the path field and the browse button.
        this.iconButton.addActionListener(new BrowseFolderListener(this));
        this.iconButton.setToolTipText(CachePreferencesPanel.iconTooltip);
        this.cacheCheckBox.addActionListener(new ChangeEnabledListener(this));
        this.autoCheckBox.addActionListener(new SyncStateListener(this));
        this.pathRadio.addActionListener(new DisableFieldsListener(this));
        this.customRadio.addActionListener(new EnableComponentsListener(this));
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.anchor = 18;
        // fill 2 is HORIZONTAL, so the first checkbox stretches across row 0.
        c.fill = 2;
        panel.add(this.cacheCheckBox, c);
        c.gridx = 0;
        final GridBagConstraints gridBagConstraints = c;
        ++gridBagConstraints.gridy;
        c.weightx = 0.0;
        // gridwidth 0 is REMAINDER, so this checkbox ends its row and spans both columns that the
        // last row uses.
        c.gridwidth = 0;
        final GridBagConstraints gridBagConstraints2 = c;
        gridBagConstraints2.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        c.insets.left = 0;
        panel.add(this.autoCheckBox, c);
        final GridBagConstraints gridBagConstraints3 = c;
        ++gridBagConstraints3.gridy;
        c.weightx = 0.0;
        c.fill = 0;
        final GridBagConstraints gridBagConstraints4 = c;
        gridBagConstraints4.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        // Both radios share one ButtonGroup, so selecting one deselects the other.
        radioGroup.add(this.pathRadio);
        panel.add(this.pathRadio, c);
        final GridBagConstraints gridBagConstraints5 = c;
        ++gridBagConstraints5.gridy;
        c.weightx = 0.0;
        c.fill = 0;
        final GridBagConstraints gridBagConstraints6 = c;
        gridBagConstraints6.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        radioGroup.add(this.customRadio);
        radioGroup.add(this.customRadio);
        panel.add(this.customRadio, c);
        final GridBagConstraints gridBagConstraints7 = c;
        ++gridBagConstraints7.gridy;
        c.weightx = 1.0;
        // The last row splits into two cells: the text field takes the extra width (weightx 1.0)
        // and is indented 20 pixels under the radios, while the button keeps its preferred size.
        c.gridwidth = 1;
        c.fill = 2;
        c.insets.left = 20;
        final GridBagConstraints gridBagConstraints8 = c;
        gridBagConstraints8.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(this.pathField, c);
        final GridBagConstraints gridBagConstraints9 = c;
        // gridx is still 0 at this point because the earlier row changes only incremented gridy,
        // so this places the button in column 1.
        ++gridBagConstraints9.gridx;
        c.weightx = 0.0;
        c.gridwidth = 0;
        c.fill = 0;
        c.insets.left = 3;
        panel.add(this.iconButton, c);
        return panel;
    }

    private JComponent createLimitSection() {
        final JPanel panel;
        final GridBagConstraints c;
        panel = new JPanel(new GridBagLayout());
        c = new GridBagConstraints();
        this.limitCheckBox = new JCheckBox(CachePreferencesPanel.limitCheckLabel);
        // Initial value 5, allowed range 1 to 120, step 1. The int constructor makes the model
        // hold Integer values, which saveSettings relies on when it casts getValue().
        this.limitSpinner = new JSpinner(new SpinnerNumberModel(5, 1, 120, 1));
        this.limitCheckBox.addActionListener(new CheckBoxListener(this));
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 0;
        c.weightx = 1.0;
        c.anchor = 18;
        c.fill = 2;
        panel.add(this.limitCheckBox, c);
        final GridBagConstraints gridBagConstraints = c;
        ++gridBagConstraints.gridy;
        c.gridwidth = 1;
        c.weightx = 0.0;
        final GridBagConstraints gridBagConstraints2 = c;
        gridBagConstraints2.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        // Row 1 lays out a label, the spinner and a unit label from left to right, with the label
        // indented 20 pixels under the checkbox.
        c.insets.left = 20;
        panel.add(new JLabel(CachePreferencesPanel.spinnerLabel), c);
        final GridBagConstraints gridBagConstraints3 = c;
        ++gridBagConstraints3.gridx;
        c.insets.left = ThemeMetrics.getInstance().getLabelSpacing().height;
        panel.add(this.limitSpinner, c);
        final GridBagConstraints gridBagConstraints4 = c;
        ++gridBagConstraints4.gridx;
        // Giving only the trailing unit label weightx 1.0 pushes the extra width after it, so the
        // label and spinner keep their natural size.
        c.weightx = 1.0;
        panel.add(new JLabel(CachePreferencesPanel.spinnerUnitLabel), c);
        return panel;
    }

    public void loadSettings() {
        final DocumentManager documentManager = DocumentManager.getInstance();
        this.cacheCheckBox.setSelected(documentManager.isBackupEnabled());
        this.customRadio.setSelected(documentManager.isCustomBackupDir());
        // Set explicitly so that exactly one radio is selected even when neither one was selected
        // before.
        this.pathRadio.setSelected(!this.customRadio.isSelected());
        this.pathField.setText(documentManager.getBackupDir());
        // The location controls stay usable while either backup or restore-on-start is on. For
        // example, backup off with restore on still enables them.
        this.setControlsEnabled(documentManager.isBackupEnabled() || documentManager.isRestoreOnStart());
        this.limitCheckBox.setSelected(documentManager.isAutoSaveEnabled());
        this.limitSpinner.setValue(new Integer(documentManager.getAutoSaveInterval()));
        this.autoCheckBox.setSelected(documentManager.isRestoreOnStart());
        this.setSpinnerEnabled(documentManager.isAutoSaveEnabled());
    }

    private void setControlsEnabled(final boolean enabled) {
        this.pathRadio.setEnabled(enabled);
        this.customRadio.setEnabled(enabled);
        // The field and button need both the flag and a selected customRadio. With pathRadio
        // selected they stay disabled even when enabled is true.
        this.pathField.setEnabled(enabled && this.customRadio.isSelected());
        this.iconButton.setEnabled(enabled && this.customRadio.isSelected());
    }

    private void setSpinnerEnabled(final boolean enabled) {
        this.limitSpinner.setEnabled(enabled);
    }

    /**
     * Writes every widget's current state to the manager regardless of whether the widget is
     * enabled, so a disabled path field still has its text saved.
     */
    public void saveSettings() {
        DocumentManager.getInstance().setBackupEnabled(this.cacheCheckBox.isSelected());
        DocumentManager.getInstance().setCustomBackupDir(this.customRadio.isSelected());
        DocumentManager.getInstance().setBackupDir(this.pathField.getText());
        DocumentManager.getInstance().setAutoSaveEnabled(this.limitCheckBox.isSelected());
        DocumentManager.getInstance().setAutoSaveInterval(((Integer) this.limitSpinner.getValue()).intValue());
        DocumentManager.getInstance().setRestoreOnStart(this.autoCheckBox.isSelected());
    }

    /**
     * Returns the resource string loaded in the static initializer below.
     */
    static String getHintText() {
        return hintText;
    }

    /**
     * These static accessors take the panel as an argument so that listener classes in this
     * package can reach its private widgets and enable helpers.
     */
    static JTextField getPathField(final CachePreferencesPanel panel) {
        return panel.pathField;
    }

    static JCheckBox getCacheCheckBox(final CachePreferencesPanel panel) {
        return panel.cacheCheckBox;
    }

    static JCheckBox getAutoCheckBox(final CachePreferencesPanel panel) {
        return panel.autoCheckBox;
    }

    static void updateControlsEnabled(final CachePreferencesPanel panel, final boolean enabled) {
        panel.setControlsEnabled(enabled);
    }

    static ToolbarButton getIconButton(final CachePreferencesPanel panel) {
        return panel.iconButton;
    }

    static JCheckBox getLimitCheckBox(final CachePreferencesPanel panel) {
        return panel.limitCheckBox;
    }

    static void updateSpinnerEnabled(final CachePreferencesPanel panel, final boolean enabled) {
        panel.setSpinnerEnabled(enabled);
    }

    static {
        // Static initializers run in textual order, so this array is filled before the later block
        // and before any instance is built.
        decodedStrings = new String[] {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
        };
    }

    // Single-character strings get an extra XOR on their only char before decoding
    private static char[] toXorChars(final String s) {
        final char[] xorChars = s.toCharArray();
        // A lone character is XORed with 'g' here and then again with the position-0 key value 80
        // in fromXorChars.
        if (xorChars.length == 1) {
            xorChars[0] ^= 'g';
        }
        return xorChars;
    }

    // Decodes an obfuscated string with a repeating five-value XOR key
    private static String fromXorChars(final char[] xorChars) {
        // The key repeats every five characters as 80, 95, 121, 121, 103. For example, index 7
        // gives 7 % 5 = 2, so that character is XORed with 121.
        for (int length = xorChars.length, i = 0, n; i < length; ++i) {
            switch (i % 5) {
                case 0: {
                    n = 80;
                    break;
                }
                case 1: {
                    n = 95;
                    break;
                }
                case 2:
                case 3: {
                    n = 121;
                    break;
                }
                default: {
                    n = 103;
                    break;
                }
            }
            xorChars[i] ^= (char)n;
        }
        // The array passed in is changed in place, and the result is interned so equal keys share
        // one String instance.
        return new String(xorChars).intern();
    }

    static {
        // Each label is fetched once per class load and shared by every panel instance.
        firstSectionTitle = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
        secondSectionTitle = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
        cacheCheckLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
        limitCheckLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
        pathRadioLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
        customRadioLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
        spinnerLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
        spinnerUnitLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
        autoCheckLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
        iconTooltip = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
        hintText = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
        buttonIcon = QResourceManager.getInstance().getImage(fromXorChars(toXorChars("")));
        CachePreferencesPanel.metrics = ThemeMetrics.getInstance();
    }
}
