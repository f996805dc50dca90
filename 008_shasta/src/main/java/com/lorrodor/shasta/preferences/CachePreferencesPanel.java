/*
 * Builds a Swing preferences panel with two titled sections: one offers three preset threshold
 * choices and a clear button, and the other holds an enable check box, a size spinner, a browse
 * button and a log file path field. The constructor builds the components, then fills them from
 * the LogManager2 singleton. saveValues reads the fields back, writes them to PreferenceStore, and
 * pushes the same values to LogManager2. A static map ties each combo box label to its threshold
 * number, and loadValues reverses that mapping with a switch. Package-level static accessors let
 * the separate listener classes reach the folder field and a newly built file chooser.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.logview.LogManager2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.ui.LabeledPanel;
import com.lorrodor.shasta.ui.ToolButton;
import com.lorrodor.shasta.dialogs2.ExtensionFileFilter;
import com.lorrodor.shasta.dialogs2.FileIconView;
import com.lorrodor.shasta.dialogs2.PersistentFileChooser;
import com.lorrodor.shasta.ui.style.LayoutMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeListener;

/**
 * A preferences panel for the threshold, file size and file location settings.
 */
class CachePreferencesPanel extends JPanel {

    // preference keys
    private static final String enabledPrefKey = decodeKey(toKeyChars(""));
    private static final String folderPrefKey = decodeKey(toKeyChars(""));
    private static final String unusedPrefKey = decodeKey(toKeyChars(""));
    private static final String modePrefKey = decodeKey(toKeyChars(""));
    private static final String sizePrefKey = decodeKey(toKeyChars(""));

    /**
     * Each entry is a decoded resource string: entries 0 and 1 are image keys for the two section
     * icons, and entry 2 is both the chooser's file extension and its directory key.
     */
    private static final String[] fileExtensions = { decodeKey(toKeyChars("")), decodeKey(toKeyChars("")), decodeKey(toKeyChars("")), };

    /**
     * Every label and title is looked up once, when the class is initialized, and all panel
     * instances share them; each lookup key is produced by decodeKey.
     */
    private static final String cacheTitle = QResourceManager.getInstance().getString(decodeKey(toKeyChars(""))),
            diskTitle = QResourceManager.getInstance().getString(decodeKey(toKeyChars(""))), unusedLabelText = QResourceManager.getInstance().getString(decodeKey(toKeyChars(""))), unitsLabelText = QResourceManager
                    .getInstance().getString(decodeKey(toKeyChars(""))), clearButtonText = QResourceManager.getInstance().getString(decodeKey(toKeyChars(""))), browseButtonText = QResourceManager.getInstance()
                    .getString(decodeKey(toKeyChars(""))), sizeLabelText = QResourceManager.getInstance().getString(decodeKey(toKeyChars(""))), optionLargeText = QResourceManager.getInstance().getString(
                    decodeKey(toKeyChars(""))), optionMediumText = QResourceManager.getInstance().getString(decodeKey(toKeyChars(""))), optionNoneText = QResourceManager.getInstance().getString(
                    decodeKey(toKeyChars(""))),
            enableCheckBoxText = QResourceManager.getInstance().getString(decodeKey(toKeyChars(""))), limitLabelText = QResourceManager.getInstance().getString(decodeKey(toKeyChars(""))), folderLabelText = QResourceManager
                    .getInstance().getString(decodeKey(toKeyChars(""))), sizeSectionTitle = QResourceManager.getInstance().getString(decodeKey(toKeyChars(""))), diskSectionTitle = QResourceManager.getInstance().getString(
                    decodeKey(toKeyChars(""))), folderToolTip = QResourceManager.getInstance().getString(decodeKey(toKeyChars(""))), fileChooserTitle = QResourceManager.getInstance().getString(decodeKey(toKeyChars(""))),
            fileFilterDescription = QResourceManager.getInstance().getString(decodeKey(toKeyChars("")));
    /**
     * Icon shown on the tool button that opens the file chooser.
     */
    private static final Icon folderIcon = QResourceManager.getInstance().getImage(decodeKey(toKeyChars("")));

    /**
     * The metrics instance for calculating component sizes and gaps.
     */
    private static final LayoutMetrics layoutMetrics = LayoutMetrics.getInstance();

    // maps combo box strings to threshold values
    private static final Map optionValues = new HashMap();
    static {
        // Static initializers run in textual order, so this block sees the label fields already
        // assigned; placed above them, every key put here would be null.
        optionValues.put(optionLargeText, new Integer(40000));
        optionValues.put(optionMediumText, new Integer(20000));
        // Integer.MIN_VALUE stands for the none option; the switch in loadValues matches these
        // same three numbers, so the map and the switch must change together.
        optionValues.put(optionNoneText, new Integer(Integer.MIN_VALUE));
    }

    // the panel kind passed to the section text areas
    private int kind;

    // the clear button
    private JButton clearButton;

    // the button beside the size spinner
    private JButton browseButton;

    // a button to show a file chooser dialog
    private JButton folderButton;

    // the combo box for choosing the threshold
    private JComboBox modeCombo;

    // the check box for enabling logging
    private JCheckBox enabledCheckBox;

    // the text field for displaying the log file folder
    private JTextField folderField;

    // never assigned
    private JSpinner limitSpinner;

    // the spinner for choosing the max file size
    private JSpinner sizeSpinner;

    /**
     * Creates an instance of the panel. For the panel to become visible, it must
     * be added to a visible component hierarchy.
     * 
     * @param kind
     *            the panel kind.
     */
    public CachePreferencesPanel(final int kind) {
        // buildLayout must run before loadValues, because loadValues dereferences modeCombo,
        // enabledCheckBox, sizeSpinner and folderField, which only buildLayout creates; in the
        // reverse order it throws NullPointerException.
        this.kind = kind;
        buildLayout();
        loadValues();
    }

    /**
     * Initializes the panel's layout by adding descendant components in a
     * specific layout manager.
     */
    public void buildLayout() {
        setLayout(new GridBagLayout());
        setBorder(new EmptyBorder(layoutMetrics.getNarrowInsets()));

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0d;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTHWEST;
        // Row 0 holds the threshold section; its icon key is fileExtensions[1].
        add(new LabeledPanel(cacheTitle, QResourceManager.getInstance().getImage(fileExtensions[1]), createSizePanel()), c);

        c.gridy++;
        // The insets object stays in c, so this top gap also applies to the glue row added below,
        // where it only adds empty space.
        c.insets.top = layoutMetrics.getPanelGap().height;
        add(new LabeledPanel(diskTitle, QResourceManager.getInstance().getImage(fileExtensions[0]), createDiskPanel()), c);

        c.gridy++;
        c.weightx = 1.0d;
        c.weighty = 1.0d;
        c.fill = GridBagConstraints.BOTH;
        // The glue row is the only one with weighty 1, so it absorbs all extra height and keeps
        // both sections pinned to the top of the panel.
        add(Box.createGlue(), c);
    }

    /**
     * Creates the panel with the threshold combo box and the clear button.
     * 
     * @return the panel with the threshold combo box and the clear button.
     */
    private JPanel createSizePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0d;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        // The description text area spans the whole row and receives the panel kind given to the
        // constructor.
        panel.add(ComponentFactory.createTextArea(sizeSectionTitle, kind), c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0.0d;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = 0;
        c.insets.top = layoutMetrics.getRowSpacing().height;
        panel.add(new JLabel(sizeLabelText), c);

        c.gridx++;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets.left = layoutMetrics.getSmallGapSize().width;
        // The combo box shows the options in this order, and each string must also be a key in
        // optionValues; otherwise the Integer lookup in saveValues returns null and unboxing it
        // throws.
        Vector options = new Vector();
        options.add(optionLargeText);
        options.add(optionMediumText);
        options.add(optionNoneText);
        modeCombo = new JComboBox(options);
        panel.add(modeCombo, c);

        c.gridx = 0;
        c.gridy++;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 0.0d;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = 0;
        c.insets.top = layoutMetrics.getRowSpacing().height;
        clearButton = new JButton(clearButtonText);
        // The listener receives this panel so it can act on it when the clear button is pressed.
        clearButton.addActionListener(new ResetActionListener(this));
        panel.add(clearButton, c);

        return panel;
    }

    /**
     * Creates the panel that controls the logging preferences.
     * 
     * @return the panel that controls the logging preferences.
     */
    private JPanel createDiskPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0d;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(ComponentFactory.createTextArea(diskSectionTitle, kind), c);

        c.gridy++;
        c.weightx = 0.0d;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = layoutMetrics.getThinSeparatorSize().height;
        enabledCheckBox = new JCheckBox(enableCheckBoxText);
        panel.add(enabledCheckBox, c);

        c.gridy++;
        c.gridwidth = 1;
        c.insets.top = layoutMetrics.getRowSpacing().height;
        c.insets.left = 0;
        panel.add(new JLabel(limitLabelText), c);

        c.gridx++;
        c.insets.left = layoutMetrics.getSmallGapSize().width;
        // The spinner starts at the backup count, which must lie within the spinner's range or the
        // model constructor throws; loadValues then replaces the value with the maximum file size.
        sizeSpinner = createSpinner(LogManager2.getInstance().getBackupCount(), null);
        panel.add(sizeSpinner, c);

        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        c.insets.left = 3;
        panel.add(new JLabel(unitsLabelText), c);

        c.gridx++;
        c.weightx = 1.0d;
        // The browse button takes columns 3 and 4 and has weightx 1, so that column pair absorbs
        // any extra width in the row.
        c.gridwidth = 2;
        c.insets.left = layoutMetrics.getRowSpacing().width;
        browseButton = new JButton(browseButtonText);
        browseButton.addActionListener(new SaveActionListener(this));
        panel.add(browseButton, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0.0d;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = 0;
        c.insets.top = layoutMetrics.getRowSpacing().height;
        panel.add(new JLabel(folderLabelText), c);

        c.gridx++;
        // The field spans columns 1 through 4, lining up with the spinner, units label and browse
        // button above it, which leaves column 5 for the folder button.
        c.gridwidth = 4;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = layoutMetrics.getSmallGapSize().width;
        folderField = new JTextField();
        panel.add(folderField, c);

        c.gridx = 5;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = 3;
        folderButton = new ToolButton(folderIcon);
        folderButton.addActionListener(new BrowseActionListener(this));
        folderButton.setToolTipText(folderToolTip);
        panel.add(folderButton, c);

        return panel;
    }

    /**
     * Creates the file chooser for browsing for a log file location.
     * 
     * @return the file chooser for browsing for a log file location.
     */
    private PersistentFileChooser createFileChooser() {
        // A new chooser, filter and icon view are built on every call, so no chooser state is kept
        // in the panel between calls.
        PersistentFileChooser chooser = new PersistentFileChooser(fileChooserTitle);
        FileIconView view = new FileIconView();
        ExtensionFileFilter filter = new ExtensionFileFilter(view);
        filter.addExtension(fileExtensions[2]);
        filter.setDescription(fileFilterDescription);
        chooser.addChoosableFileFilter(filter);
        // The all-files option stays available, but setFileFilter below preselects the extension
        // filter.
        chooser.setAcceptAllFileFilterUsed(true);
        chooser.setFileView(view);
        chooser.setFileFilter(filter);
        chooser.setDirectoryKey(fileExtensions[2]);
        return chooser;
    }

    /**
     * Restores field values into fields based on current application
     * preferences.
     */
    public void loadValues() {
        // retrieve the current logging preferences
        LogManager2 manager = LogManager2.getInstance();

        // determine what mode option to load based on current threshold
        String thresholdString;
        // Any threshold outside the three presets falls to the none option; for example, 30000
        // loads as none, and a later save stores Integer.MIN_VALUE, so such a value does not
        // survive a load-then-save.
        switch (manager.getThreshold()) {
            case Integer.MIN_VALUE:
                thresholdString = optionNoneText;
                break;
            case 40000:
                thresholdString = optionLargeText;
                break;
            case 20000:
                thresholdString = optionMediumText;
                break;
            default:
                thresholdString = optionNoneText;
                break;
        }

        modeCombo.setSelectedItem(thresholdString);
        enabledCheckBox.setSelected(manager.isEnabled());
        sizeSpinner.setValue(new Integer(manager.getMaxFileSize()));
        // The field shows the absolute path of the current log file, and saveValues reads this
        // same text back as the new path.
        folderField.setText(manager.getLogFile().getAbsolutePath());
    }

    /**
     * Saves field values into the application's preferences file and propagates
     * the values to the appropriate application subsystems.
     */
    public void saveValues() {
        // retrieve values from fields
        int maxSize = ((Integer) sizeSpinner.getValue()).intValue();
        String folder = folderField.getText();
        String thresholdString = (String) modeCombo.getSelectedItem();
        // The label is mapped back to its number; for example, picking the medium option gives
        // 20000, which loadValues later maps back to the same label.
        int threshold = ((Integer) optionValues.get(thresholdString)).intValue();
        boolean enabled = enabledCheckBox.isSelected();

        // save field values into the application's preferences
        PreferenceStore.getInstance().setInt(sizePrefKey, maxSize);
        // All four preferences are stored before LogManager2 is reconfigured, and the folder text
        // is saved exactly as typed.
        PreferenceStore.getInstance().setAttributeValue(folderPrefKey, folder);
        PreferenceStore.getInstance().setBoolean(enabledPrefKey, enabled);
        PreferenceStore.getInstance().setInt(modePrefKey, threshold);

        // reconfigure application logging with the new values
        LogManager2.getInstance().setMaxFileSize(maxSize);
        // The path text becomes a File without any check that it names an existing location.
        LogManager2.getInstance().setLogFile(new File(folder));
        LogManager2.getInstance().setThreshold(threshold);
        LogManager2.getInstance().setEnabled(enabled);
    }

    /**
     * @return a number spinner ranging from 90 to 1000 in steps of 10.
     */
    public JSpinner createSpinner(int initialValue, ChangeListener changeListener) {
        JSpinner spinner = ComponentFactory.createSpinner();
        // SpinnerNumberModel throws IllegalArgumentException when initialValue lies outside the
        // minimum and maximum.
        SpinnerModel sizeModel = new SpinnerNumberModel(initialValue, 90, 1000, 10);
        spinner.setModel(sizeModel);
        // A null listener is accepted and simply not registered.
        if (changeListener != null) {
            spinner.addChangeListener(changeListener);
        }
        return spinner;
    }

    /**
     * Each call builds a new chooser through createFileChooser, so callers should not expect a
     * shared instance.
     */
    static PersistentFileChooser chooserOf(CachePreferencesPanel panel) {
        return panel.createFileChooser();
    }

    /**
     * Returns the live text field, so callers can read or replace the path the user sees.
     */
    static JTextField folderFieldOf(CachePreferencesPanel panel) {
        return panel.folderField;
    }

    /**
     * Each char is XORed in place with one of five constants chosen by its index modulo 5, so the
     * caller's array is changed; the result is interned, so equal results share one String
     * instance.
     */
    private static String decodeKey(final char[] array) {
        final int length = array.length;
        for (int i = 0; i < length; i++)
            array[i] ^= (i % 5) == 0 ? 'h' : ((i % 5) == 1 ? '\u0013' : ((i % 5) == 2 ? '[' : ((i % 5) == 3 ? 'w' : '\u0015')));
        return new String(array).intern();
    }

    /**
     * toCharArray gives a new array, so the later in-place XOR never touches the input string; a
     * one-char input first gets an extra XOR with the constant decodeKey uses for index 4.
     */
    private static char[] toKeyChars(final String input) {
        final char[] array = input.toCharArray();
        if (array.length == 1) array[0] ^= '\u0015';
        return array;
    }

}
