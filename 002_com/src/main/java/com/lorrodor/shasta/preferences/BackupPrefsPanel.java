package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui2.IconTitledPanel;
import com.lorrodor.shasta.laf.ThemeMetrics;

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
 * Preferences panel for the backup directory and backup interval settings.
 * 
 * @see com.lorrodor.shasta.document.DocumentManager
 */
class BackupPrefsPanel extends JPanel {

    /** The title of the first section */
    private static final String firstSectionTitle = getString("");

    /** The title of the second section */
    private static final String secondSectionTitle = getString("");

    /** Text for the enable checkbox */
    private static final String enableLabel = getString("");

    /** Text for the interval checkbox */
    private static final String intervalToggleLabel = getString("");

    /** Label for the default backup directory control */
    private static final String defaultOptionLabel = getString("");

    /** Label for the custom backup directory control */
    private static final String customOptionLabel = getString("");

    /** Label shown before the interval spinner */
    private static final String intervalLabel = getString("");

    /** Label shown after the interval spinner */
    private static final String unitsLabel = getString("");

    /** Text for the prompt checkbox */
    private static final String extraLabel = getString("");

    /** Text for the tooltip of the button next to the directory field */
    private static final String iconTooltip = getString("");

    /** Title of the panel */
    private static final String titleText = getString("");

    /** Icon for the button */
    private static final Icon buttonIcon = getIcon("");

    /** <code>ThemeMetrics</code> object to get preferred sizes and borders from */
    protected static ThemeMetrics metrics = ThemeMetrics.getInstance();

    /** The mode passed to the constructor */
    private int mode;

    /** The checkbox used to enable backups */
    private JCheckBox enableCheck;

    /** The radio button for default backup directory */
    private JRadioButton defaultRadio;

    /** The radio button for custom backup directory */
    private JRadioButton customRadio;

    /** The field on which the backup directory is entered */
    private JTextField valueField;

    /** The checkbox used to enable backup intervals */
    private JCheckBox intervalCheck;

    /** The spinner on which the backup interval is specified */
    private JSpinner intervalSpinner;

    /** The checkbox used to enable prompting when document is modified */
    private JCheckBox extraCheck;

    /** The button next to the directory field */
    private ToolbarButton iconButton;

    /**
     * The constructor method.
     * 
     * @param mode
     *            the mode of the panel
     */
    public BackupPrefsPanel(int mode) {
        this.mode = mode;
        buildLayout();
        loadSettings();
    }

    private void buildLayout() {
        setLayout(new GridBagLayout());
        setBorder(new EmptyBorder(metrics.getFrameInsets()));

        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTHWEST;

        IconTitledPanel firstSection = new IconTitledPanel(firstSectionTitle, QResourceManager.getInstance().getImage(strings[0]), createTopPanel());

        add(firstSection, c);

        c.gridy++;
        c.insets.top = metrics.getBorderSize().height;

        IconTitledPanel secondSection = new IconTitledPanel(secondSectionTitle, QResourceManager.getInstance().getImage(strings[1]), createBottomPanel());

        add(secondSection, c);

        c.gridy++;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;

        add(Box.createGlue(), c);
    }

    private JComponent createTopPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        ButtonGroup radioGroup = new ButtonGroup();

        enableCheck = new JCheckBox(enableLabel);
        defaultRadio = new JRadioButton(defaultOptionLabel);
        customRadio = new JRadioButton(customOptionLabel);
        valueField = new JTextField();
        iconButton = new ToolbarButton(buttonIcon);
        extraCheck = new JCheckBox(extraLabel);

        iconButton.addActionListener(new FileBrowseListener(this));
        iconButton.setToolTipText(iconTooltip);
        enableCheck.addActionListener(new DependentToggleListener(this));
        extraCheck.addActionListener(new DependentStateListener(this));
        defaultRadio.addActionListener(new DisableButtonsListener(this));
        customRadio.addActionListener(new EnableFieldsListener(this));

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;

        panel.add(enableCheck, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets.top = metrics.getTitleSpacing().height;
        c.insets.left = 0;

        panel.add(extraCheck, c);

        c.gridy++;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = metrics.getSmallSeparatorSize().height;

        radioGroup.add(defaultRadio);
        panel.add(defaultRadio, c);

        c.gridy++;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = metrics.getLabelSpacing().height;

        radioGroup.add(customRadio);
        radioGroup.add(customRadio);
        panel.add(customRadio, c);

        c.gridy++;
        c.weightx = 1.0;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = 20;
        c.insets.top = metrics.getTitleSpacing().height;

        panel.add(valueField, c);

        c.gridx++;
        c.weightx = 0.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = 3;

        panel.add(iconButton, c);

        return panel;
    }

    private JComponent createBottomPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        intervalCheck = new JCheckBox(intervalToggleLabel);
        intervalSpinner = new JSpinner(new SpinnerNumberModel(5, 1, 120, 1));

        intervalCheck.addActionListener(new ToggleActionListener(this));

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;

        panel.add(intervalCheck, c);

        c.gridy++;
        c.gridwidth = 1;
        c.weightx = 0.0;
        c.insets.top = metrics.getSmallSeparatorSize().height;
        c.insets.left = 20;

        panel.add(new JLabel(intervalLabel), c);

        c.gridx++;
        c.insets.left = metrics.getCheckBoxSpacing().height;

        panel.add(intervalSpinner, c);

        c.gridx++;
        c.weightx = 1.0;

        panel.add(new JLabel(unitsLabel), c);

        return panel;
    }

    /**
     * Loads the user's backup settings.
     */
    public void loadSettings() {
        DocumentManager prefs = DocumentManager.getInstance();

        enableCheck.setSelected(prefs.isBackupEnabled());

        customRadio.setSelected(prefs.isCustomBackupDir());
        defaultRadio.setSelected(!customRadio.isSelected());
        valueField.setText(prefs.getBackupDir());
        setFieldsEnabled(prefs.isBackupEnabled() || prefs.isRestoreOnStart());

        intervalCheck.setSelected(prefs.isAutoSaveEnabled());
        intervalSpinner.setValue(new Integer(prefs.getAutoSaveInterval()));

        extraCheck.setSelected(prefs.isRestoreOnStart());
        setIntervalEnabled(prefs.isAutoSaveEnabled());
    }

    /**
     * Sets the enabled state of all customizing controls.
     * 
     * @param state
     *            determines the enabled state of all fields
     */
    private void setFieldsEnabled(boolean state) {
        defaultRadio.setEnabled(state);
        customRadio.setEnabled(state);
        valueField.setEnabled(state && customRadio.isSelected());
        iconButton.setEnabled(state && customRadio.isSelected());
    }

    /**
     * Sets the enabled state of the interval spinner.
     * 
     * @param state
     *            determines the enabled state of the spinner
     */
    private void setIntervalEnabled(boolean state) {
        intervalSpinner.setEnabled(state);
    }

    /**
     * Saves the user's backup settings.
     */
    public void saveSettings() {
        DocumentManager.getInstance().setBackupEnabled(enableCheck.isSelected());
        DocumentManager.getInstance().setCustomBackupDir(customRadio.isSelected());
        DocumentManager.getInstance().setBackupDir(valueField.getText());
        DocumentManager.getInstance().setAutoSaveEnabled(intervalCheck.isSelected());
        DocumentManager.getInstance().setAutoSaveInterval(((Integer) intervalSpinner.getValue()).intValue());
        DocumentManager.getInstance().setRestoreOnStart(extraCheck.isSelected());
    }

    /**
     * Returns the title to display for the panel.
     * 
     * @return the title for the panel
     */
    static String getTitleText() {
        return titleText;
    }

    static JTextField getValueField(BackupPrefsPanel panel) {
        return panel.valueField;
    }

    static JCheckBox getEnableCheck(BackupPrefsPanel panel) {
        return panel.enableCheck;
    }

    static JCheckBox getExtraCheck(BackupPrefsPanel panel) {
        return panel.extraCheck;
    }

    static void setFieldsEnabledFor(BackupPrefsPanel panel, boolean flag) {
        panel.setFieldsEnabled(flag);
    }

    static ToolbarButton getIconButton(BackupPrefsPanel panel) {
        return panel.iconButton;
    }

    static JCheckBox getIntervalCheck(BackupPrefsPanel panel) {
        return panel.intervalCheck;
    }

    static void setIntervalEnabledFor(BackupPrefsPanel panel, boolean flag) {
        panel.setIntervalEnabled(flag);
    }

    /** Resource keys of the section icons */
    private static final String[] strings = new String[] { 
              getString(""),
              getString(""),
    };

    private static final String getString(String string) {
        return transformChars(splitChars(string)); 
    }

    private static final Icon getIcon(String string) {
        return QResourceManager.getInstance().getImage(transformChars(splitChars(string))); 
    }

    private static final char[] splitChars(String word) {
        char[] stage1 = word.toCharArray();
        if (stage1.length == 1) {
            stage1[0] = (char)(stage1[0] ^ '|');
        } 
        return stage1;
    }

    private static final String transformChars(char[] stored) {
        int length = stored.length;
        for (int i = 0; i < length; i++) {
            char input = stored[i];
            int key = '|';
            switch(i % 5) {
                case 0 : key = '('; break;
                case 1 : key = ','; break;
                case 2 : key = ':'; break;
                case 3 : key = '-'; break;
            }
            stored[i] = (char)(input ^ key); 
        }
        return new String(stored).intern(); 
    }
}
