/*
 * Builds the General tab of the preferences dialog and moves values between its widgets and the
 * settings singletons. The constructor lays out titled sections in a one-column grid: the display
 * locale, a browser directory path (only when the platform is neither Windows nor Linux), and a
 * counter limit. Below them come a glue row and a reset button. loadSettings fills the locale
 * label, checkbox and spinner from LocaleManager and SoundSettings. saveSettings writes the
 * directory and counter back. Every display text and resource key is resolved once, in the static
 * block, by passing a literal through toMaskedChars and then unmask.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.sound.SoundSettings;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.IconTitledPanel;
import com.lorrodor.shasta.ui2.laf.ThemeMetrics;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * GeneralPreferencesPanel is the preferences tab that provides an
 * interface for changing locale, counters, and directory preferences.
 */
class GeneralPreferencesPanel extends JPanel {

    /**
     * The display texts below are looked up once, when the class initialises, so they stay fixed
     * for the life of the class.
     */
    private static final String introLabelText;
    private static final String titleText;
    private static final String localeLabelText;
    private static final String localeButtonText;
    private static final String directoryTitle;
    private static final String directoryLabelText;
    private static final String limitTitle;
    private static final String limitCheckBoxText;
    private static final String limitCheckBoxLabel;
    private static final String limitSpinnerLabel;
    private static final String limitUnitLabel;
    private static final String unusedText;
    private static final String resetButtonText;
    private static final String resetConfirmText;
    /**
     * Exposed through getLogger so other classes in this package can log under this class's
     * logger.
     */
    private static final Logger logger;
    private final static ThemeMetrics metrics;
    /**
     * Resource keys for later lookups: index 0 is the limit section icon, 1 the locale section
     * icon, 2 the directory section icon, 3 the confirm dialog title and 4 the locale button icon
     * on Irix.
     */
    private static final String[] strings;

    static {
        // The order of entries matters, because buildLayout, buildLocalePanel and confirmReset
        // read them by index.
        strings = new String[] {
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars(""))
        };
        // Each key goes through toMaskedChars and then unmask before QResourceManager sees it, so
        // both helpers must keep their exact XOR rules or every lookup changes.
        introLabelText = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
        titleText = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
        localeLabelText = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
        localeButtonText = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
        directoryTitle = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
        directoryLabelText = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
        limitTitle = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
        limitCheckBoxText = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
        limitCheckBoxLabel = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
        limitSpinnerLabel = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
        limitUnitLabel = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
        unusedText = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
        resetButtonText = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
        resetConfirmText = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
        logger = LoggerFactory.getLogger(unmask(toMaskedChars("")));
        metrics = ThemeMetrics.getInstance();
    }

    /**
     * Read only when creating section title labels through ComponentFactory.createTitleLabel.
     */
    private int mode;
    // widgets read and updated after construction:
    private JLabel localeLabel;
    /**
     * Stays null on Windows and Linux because its section is not built there, which is why
     * saveSettings checks it.
     */
    private JTextField directoryField;
    private JCheckBox limitCheckBox;
    /**
     * Holds 0 to 9, with 0 doubling as the unlimited state when the checkbox is off.
     */
    private JSpinner limitSpinner;
    private JButton resetButton;

    /**
     * Creates a preferences panel at the desired mode.
     */
    public GeneralPreferencesPanel(int mode) {
        // mode must be set before buildLayout, because every section title label is created with
        // it.
        this.mode = mode;
        // buildLayout creates localeLabel, limitCheckBox and limitSpinner, which loadSettings
        // dereferences, so this order is required.
        buildLayout();
        loadSettings();
    }

    /**
     * Sets up layout manager and panel borders.
     */
    private void buildLayout() {
        // Each section takes the next gridy in one column, stretched horizontally and anchored
        // top-left.
        setLayout(new GridBagLayout());
        setBorder(new EmptyBorder(metrics.getFrameInsets()));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // build locale tab:
        JPanel localePanel = buildLocalePanel();
        add(new IconTitledPanel(introLabelText, QResourceManager.getInstance().getImage(strings[1]), localePanel), constraints);
        // build directory tab:
        if (!QSystemUtilities.isWindows() && !QSystemUtilities.isLinux()) {
            // The second and later sections get a top inset of the theme border height to separate
            // them from the section above.
            constraints.gridy++;
            constraints.insets.top = metrics.getBorderSize().height;
            JPanel directoryPanel = buildDirectoryPanel();
            add(new IconTitledPanel(directoryTitle, QResourceManager.getInstance().getImage(strings[2]), directoryPanel), constraints);
        }
        // build limit tab:
        constraints.gridy++;
        constraints.insets.top = metrics.getBorderSize().height;
        JPanel limitPanel = buildLimitPanel();
        add(new IconTitledPanel(limitTitle, QResourceManager.getInstance().getImage(strings[0]), limitPanel), constraints);
        // A glue row with weighty 1 absorbs all extra vertical space, keeping the sections at the
        // top and pushing the reset button to the bottom.
        constraints.gridy++;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), constraints);
        // The reset button keeps its natural size, aligned right, with a fixed 10 pixel gap above.
        constraints.gridy++;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets.top = 10;
        // build reset button:
        resetButton = new JButton(resetButtonText);
        resetButton.addActionListener(new ControllerActionListener(this));
        add(resetButton, constraints);
    }

    /**
     * Builds the locale preferences panel.
     */
    private JPanel buildLocalePanel() {
        // Three rows: a title spanning 4 columns, then the prompt label with the current locale
        // beside it, then the change button aligned right across 4 columns.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.gridwidth = 4;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        JLabel title = ComponentFactory.createTitleLabel(titleText, mode);
        panel.add(title, constraints);
        constraints.gridy++;
        constraints.gridwidth = 1;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = metrics.getSmallSeparatorSize().height;
        panel.add(new JLabel(localeLabelText), constraints);
        constraints.gridx++;
        // The left gap applies only to the value label; it is reset to 0 for the button row
        // because the constraints object is reused.
        constraints.insets.left = metrics.getCheckBoxSpacing().width;
        // Created empty; loadSettings supplies its text.
        localeLabel = new JLabel();
        panel.add(localeLabel, constraints);
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.gridwidth = 4;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets.left = 0;
        constraints.insets.top = metrics.getSmallSeparatorSize().height;
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = 4;
        JButton localeButton = new JButton(localeButtonText);
        // Only on Irix does the locale button also show an icon, taken from strings[4].
        if (QSystemUtilities.isIrix()) {
            localeButton.setIcon(QResourceManager.getInstance().getImage(strings[4]));
        }
        localeButton.addActionListener(new LaunchActionListener(this));
        panel.add(localeButton, constraints);
        return panel;
    }

    /**
     * Builds the directory preferences panel.
     */
    private JPanel buildDirectoryPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        JLabel title = ComponentFactory.createTitleLabel(directoryLabelText, mode);
        panel.add(title, constraints);
        constraints.gridy++;
        constraints.weightx = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets.top = metrics.getSmallSeparatorSize().height;
        BrowserLauncher launcher = BrowserLauncher.getInstance();
        // Starts with the launcher's stored path, 30 columns wide; loadSettings never refreshes
        // it, so reloading keeps whatever the user typed.
        directoryField = new JTextField(launcher.getPath(), 30);
        panel.add(directoryField, constraints);
        return panel;
    }

    /**
     * Builds the counter limit preferences panel.
     */
    private JPanel buildLimitPanel() {
        limitSpinner = ComponentFactory.createSpinner();
        // Initial 0, minimum 0, maximum 9, step 1.
        limitSpinner.setModel(new SpinnerNumberModel(0, 0, 9, 1));
        limitCheckBox = new JCheckBox(limitCheckBoxLabel);
        // The listener is handed this panel; the static getLimitSpinner accessor lets package
        // classes reach the spinner without the private field.
        limitCheckBox.addItemListener(new ComponentToggleListener(this));
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        JLabel description = ComponentFactory.createTitleLabel(limitCheckBoxText, mode);
        panel.add(description, constraints);
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0;
        // The checkbox spans 3 columns, matching the label, spinner and unit cells in the row
        // below.
        constraints.gridwidth = 3;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = metrics.getSmallSeparatorSize().height;
        constraints.insets.left = 0;
        panel.add(limitCheckBox, constraints);
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0;
        constraints.gridwidth = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = metrics.getGlueSize().height;
        // Indenting the spinner row by the checkbox width lines its label up with the checkbox
        // text.
        constraints.insets.left = metrics.getCheckBoxWidthValue();
        panel.add(new JLabel(limitSpinnerLabel), constraints);
        constraints.gridx++;
        constraints.insets.left = metrics.getCheckBoxSpacing().width;
        panel.add(limitSpinner, constraints);
        constraints.gridx++;
        constraints.insets.left = metrics.getCheckBoxSpacing().width;
        panel.add(new JLabel(limitUnitLabel), constraints);
        return panel;
    }

    /**
     * Loads current locale and counter limit data into the panel widgets.
     */
    public void loadSettings() {
        LocaleManager manager = LocaleManager.getInstance();
        // getDisplayName names the matched locale in the JVM default locale.
        Locale locale = manager.getMatchedLocale();
        localeLabel.setText(locale.getDisplayName());
        int counter = SoundSettings.getCounter();
        // A positive counter checks the box. For example, 3 gives a checked box, spinner 3 and an
        // enabled spinner; 0 gives an unchecked box, spinner 0 and a disabled spinner.
        limitCheckBox.getModel().setSelected((counter > 0 ? true : false));
        limitSpinner.getModel().setValue(new Integer(counter));
        // The enabled state is set directly here because the selection was changed through the
        // model.
        limitSpinner.setEnabled(limitCheckBox.getModel().isSelected());
        // Marks the layout stale, since the locale text can change the label's width.
        invalidate();
    }

    /**
     * Save current panel states into the appropriate storage locations.
     */
    public void saveSettings() {
        // Null when the directory section was skipped on Windows or Linux, so nothing is saved for
        // it there.
        if (directoryField != null) {
            BrowserLauncher launcher = BrowserLauncher.getInstance();
            launcher.savePath(directoryField.getText());
        }
        // An unchecked box stores 0 whatever the spinner shows; for example, spinner 5 with the
        // box off saves 0.
        int counter = ((Integer) limitSpinner.getModel().getValue()).intValue();
        if (!limitCheckBox.getModel().isSelected()) {
            counter = 0;
        }
        SoundSettings.setCounter(counter);
    }

    /**
     * Prompts the user to confirm the reset of the preferences store. If the
     * user consents, the store is reset and the dialog tabs are refreshed.
     */
    public void confirmReset() {
        // The nearest JDialog ancestor is cast to PreferencesDialog, so this must only run while
        // the panel sits inside a PreferencesDialog.
        PreferencesDialog dialog = (PreferencesDialog) SwingUtilities.getAncestorOfClass(JDialog.class, this);
        // The dialog title is looked up now through strings[3], unlike the cached texts. Only YES
        // continues; NO or closing the dialog leaves everything unchanged.
        if (JOptionPane.showConfirmDialog(dialog, resetConfirmText, QResourceManager.getInstance().getString(strings[3]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            PreferencesStore.getInstance().save();
            dialog.refreshTabs();
        }
    }

    /**
     * Accessor for limit spinner widget.
     */
    static JSpinner getLimitSpinner(GeneralPreferencesPanel panel) {
        // Package-level static accessor so listener classes can reach the private spinner.
        return panel.limitSpinner;
    }

    /**
     * Returns log4j reference.
     */
    static Logger getLogger() {
        return logger;
    }

    /**
     * Returns the string's characters, flipping the single character with 0x48 only when the
     * length is exactly 1; empty or longer input is returned unchanged. String.toCharArray gives a
     * fresh array, which matters because unmask edits it in place.
     */
    private static char[] toMaskedChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    /**
     * Reverses the string masking by XOR-ing each character with a repeating
     * five-value key.
     */
    private static String unmask(char[] chars) {
        // The key cycles by index mod 5: 84, 39, 93, 54, 72, then back to 84. For example, index 7
        // gives 7 % 5 = 2 and key 93. Because XOR is its own inverse, applying the same key twice
        // restores a character. An empty array yields an empty string.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal results share one canonical String instance.
        return new String(chars).intern();
    }
}
