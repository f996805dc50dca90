/*
 * Builds a two-section settings panel, fills its controls from AppSettings and writes them back.
 * The constructor lays out both sections, which creates the combo, check box, value spinner and
 * path field as fields. loadValues then reads the current settings into those controls. saveValues
 * copies the control values both into Settings under fixed keys and into AppSettings. The option
 * combo holds three display strings, and valuesByOption maps each to a stored mode number. Each
 * button action is handed this panel, and static accessors expose the file chooser and path field
 * to package code.
 */
package com.lorrodor.shasta.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeListener;

import com.lorrodor.shasta.bb.dialog.ExtensionFileFilter;
import com.lorrodor.shasta.bb.dialog.FileChooser;
import com.lorrodor.shasta.bb.dialog.LibraryFileView;
import com.lorrodor.shasta.bb.theme.DialogMetrics;
import com.lorrodor.shasta.appconfig.AppSettings;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.widgets.ComponentFactory;
import com.lorrodor.shasta.widgets.ImageButton;
import com.lorrodor.shasta.widgets.LabeledRowPanel;

/** Settings panel with two groups of options. */
class ConnectionSettingsPanel extends JPanel {
    
    /**
     * Wrap width passed to both description text areas; it is set before buildLayout because the
     * layout reads it.
     */
    private int width; 
    private JButton chooseButton;
    private JButton browseButton;
    private JButton iconButton;
    private JComboBox optionCombo;
    private JCheckBox checkBox;
    private JTextField pathField;
    private JSpinner extraSpinner;
    private JSpinner valueSpinner;

    /**
     * Each label below is resolved once at class load: stringToChars then charsToString turn the
     * literal into a resource key, and ResourceManager maps that key to the displayed text.
     */
    private static final String firstRowLabel = ResourceManager.getInstance().getString(
            charsToString(stringToChars("")));
    private static final String secondRowLabel = ResourceManager.getInstance().getString(
            charsToString(stringToChars("")));
    private static final String unusedCaption = ResourceManager.getInstance().getString(
            charsToString(stringToChars("")));
    private static final String unitLabel = ResourceManager.getInstance().getString(
            charsToString(stringToChars("")));
    private static final String chooseButtonText = ResourceManager.getInstance().getString(
            charsToString(stringToChars("")));
    private static final String browseButtonText = ResourceManager.getInstance().getString(
            charsToString(stringToChars("")));
    private static final String comboCaption = ResourceManager.getInstance().getString(
            charsToString(stringToChars("")));
    private static final String optionHigh = ResourceManager.getInstance().getString(
            charsToString(stringToChars("")));
    private static final String optionMedium = ResourceManager.getInstance().getString(
            charsToString(stringToChars("")));
    private static final String optionNone = ResourceManager.getInstance().getString(
            charsToString(stringToChars("")));
    private static final String checkBoxText = ResourceManager.getInstance().getString(
            charsToString(stringToChars("")));
    private static final String spinnerCaption = ResourceManager.getInstance().getString(
            charsToString(stringToChars("")));
    private static final String pathCaption = ResourceManager.getInstance().getString(
            charsToString(stringToChars("")));
    private static final String firstDescription = ResourceManager.getInstance().getString(
            charsToString(stringToChars("")));
    private static final String secondDescription = ResourceManager.getInstance().getString(
            charsToString(stringToChars("")));
    private static final String iconTooltip = ResourceManager.getInstance().getString(
            charsToString(stringToChars("")));
    private static final String chooserTitle = ResourceManager.getInstance().getString(
            charsToString(stringToChars("")));
    private static final String filterDescription = ResourceManager.getInstance().getString(
            charsToString(stringToChars("")));
    private static final Icon browseIcon = ResourceManager.getInstance().loadIcon(
            charsToString(stringToChars("")));
    
    /**
     * These five keys go through the same character routines but are used as they are rather than
     * looked up as resources.
     */
    private static final String textKey = charsToString(stringToChars(""));
    private static final String spinnerKey = charsToString(stringToChars(""));
    private static final String unusedKey = charsToString(stringToChars(""));
    private static final String checkKey = charsToString(stringToChars(""));
    private static final String optionKey = charsToString(stringToChars(""));
    
    /**
     * Resource names: elements 0 and 1 name the icons of the second and first section headings,
     * and element 2 is the chooser's file extension and key.
     */
    private static final String[]  names = new String[] { 
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars(""))
    };
    
    private static final DialogMetrics metrics = DialogMetrics.getInstance();
    /**
     * Maps each combo display string to the mode number saveValues stores; HashMap compares keys
     * by equals, so the combo's strings only need equal text.
     */
    private static final Map valuesByOption = new HashMap();
    
    static {
        // 40000 and 20000 must match the cases in loadValues; any other stored mode, including
        // Integer.MIN_VALUE for the third option, loads back as optionNone.
        valuesByOption.put(optionHigh, new Integer(40000));
        valuesByOption.put(optionMedium, new Integer(20000));
        valuesByOption.put(optionNone, new Integer(Integer.MIN_VALUE));
    }
    
    /** 
     * The main constructor. 
     * @param width width of the text areas of the captions.
     */
    public ConnectionSettingsPanel(int width) {
        this.width = width;
        // buildLayout must run before loadValues, which writes into the combo, check box, spinner
        // and path field that the layout creates; in the other order those fields are still null.
        buildLayout();
        loadValues();
    }
    
    /** Builds the layout of this panel. */
    public void buildLayout() {
        setLayout(new GridBagLayout());
        setBorder(new EmptyBorder(metrics.getTitleInsets()));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // Each section is wrapped in a LabeledRowPanel with its heading and icon; the first
        // section takes names[1], the second names[0].
        Icon icon = ResourceManager.getInstance().loadIcon(names[1]);
        add(new LabeledRowPanel(firstRowLabel, icon, createFirstRow()), constraints);
        constraints.gridy++;
        // The top inset set here stays on the shared constraints, so the glue row below gets the
        // same gap.
        constraints.insets.top = metrics.getCheckBoxSize().height;
        icon = ResourceManager.getInstance().loadIcon(names[0]);
        add(new LabeledRowPanel(secondRowLabel, icon, createSecondRow()), constraints);
        constraints.gridy++;
        constraints.weightx = 1;
        // The glue in the last cell takes all spare vertical space and keeps both sections pinned
        // to the top.
        constraints.weighty = 1;
        constraints.fill =GridBagConstraints.BOTH;
        add(Box.createGlue(), constraints);
    }
    
    /** Creates the first row of this panel. */
    private JPanel createFirstRow() {
        // Three grid rows: a full-width wrapped description, the combo caption beside the option
        // combo, and the choose button.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(ComponentFactory.createWrappedTextArea(firstDescription,
                width), constraints);
        constraints.gridx = 0;
        constraints.gridy++;
        // Weight, width, fill and insets are reset here because the same constraints object still
        // carries the previous row's values.
        constraints.weightx = 0;
        constraints.gridwidth = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = 0;
        constraints.insets.top = metrics.getSpacerSize().height;
        panel.add(new JLabel(comboCaption), constraints);
        constraints.gridx++;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.left = metrics.getGapSize().width;
        // Items go in the order high, medium, none; loadValues and saveValues find them by text,
        // not by index.
        Vector items = new Vector();
        items.add(optionHigh);
        items.add(optionMedium);
        items.add(optionNone);
        optionCombo = new JComboBox(items);
        panel.add(optionCombo, constraints);
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = 0;
        constraints.insets.top = metrics.getSpacerSize().height;
        chooseButton = new JButton(chooseButtonText);
        chooseButton.addActionListener(new ShowChooserAction(this));
        panel.add(chooseButton, constraints);
        return panel;
    }
    
    /** Creates the second row of this panel. */
    private JPanel createSecondRow() {
        // Four grid rows: the description, the check box, then caption, value spinner, unit label
        // and browse button, and last the path caption, path field and icon button.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(ComponentFactory.createWrappedTextArea(secondDescription,
                width), constraints);
        constraints.gridy++;
        constraints.weightx = 0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = metrics.getSmallStrutSize().height;
        checkBox = new JCheckBox(checkBoxText);
        panel.add(checkBox, constraints);
        constraints.gridy++;
        constraints.gridwidth = 1;
        constraints.insets.top = metrics.getSpacerSize().height;
        constraints.insets.left = 0;
        panel.add(new JLabel(spinnerCaption), constraints);
        constraints.gridx++;
        constraints.insets.left = metrics.getGapSize().width;
        // The spinner starts at the application default and is overwritten when the constructor
        // calls loadValues.
        valueSpinner = createValueSpinner(AppSettings.getInstance().getDefaultValue(), null);
        panel.add(valueSpinner, constraints);
        constraints.gridx++;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets.left = 3;
        panel.add(new JLabel(unitLabel), constraints);
        constraints.gridx++;
        constraints.weightx = 1;
        // The browse button spans columns 3 and 4, so the path field below, spanning columns 1 to
        // 4, ends under it and the icon button sits in column 5.
        constraints.gridwidth = 2;
        constraints.insets.left = metrics.getSpacerSize().width;
        browseButton =  new JButton(browseButtonText);
        browseButton.addActionListener(new BrowseAction(this));
        panel.add(browseButton, constraints);
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0;
        constraints.gridwidth = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = 0;
        constraints.insets.top = metrics.getSpacerSize().height;
        panel.add(new JLabel(pathCaption), constraints);
        constraints.gridx++;
        constraints.gridwidth = 4;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = metrics.getGapSize().width;
        pathField = new JTextField();
        panel.add(pathField, constraints);
        // gridx is set outright rather than incremented because the path field occupies four
        // columns starting at 1.
        constraints.gridx = 5;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = 3;
        iconButton = new ImageButton(browseIcon);
        iconButton.addActionListener(new IconBrowseAction(this));
        iconButton.setToolTipText(iconTooltip);
        panel.add(iconButton, constraints);
        return panel;
    }
    
    /** Creates a file chooser for this panel. */
    private FileChooser createFileChooser() {
        // One LibraryFileView serves both the extension filter and the chooser, so both show files
        // through the same view.
        FileChooser chooser = new FileChooser(chooserTitle);
        LibraryFileView fileView = new LibraryFileView();
        ExtensionFileFilter filter = new ExtensionFileFilter(fileView);
        filter.addExtension(names[2]);
        filter.setDescription(filterDescription);
        chooser.addChoosableFileFilter(filter);
        // The accept-all filter stays selectable, but setFileFilter makes the extension filter the
        // one shown first.
        chooser.setAcceptAllFileFilterUsed(true);
        chooser.setFileView(fileView);
        chooser.setFileFilter(filter);
        chooser.setKey(names[2]);
        return chooser;
    }
    
    /** Loads values into this panel from the application settings. */
    public void loadValues() {
        // Defaults to optionNone, so any mode other than 40000 or 20000 selects the third item;
        // for example, a stored 20000 selects optionMedium.
        String mode = optionNone;
        AppSettings settings = AppSettings.getInstance();
        switch (settings.getOptionMode()) {
            case 40000:
                mode = optionHigh;
                break;
            case 20000:
                mode = optionMedium;
                break;
        }
        // setSelectedItem matches by equals, so the resolved string selects the combo entry with
        // the same text.
        optionCombo.setSelectedItem(mode);
        checkBox.setSelected(settings.isFlagEnabled());
        valueSpinner.setValue(new Integer(settings.getValue()));
        pathField.setText(settings.getText());
    }
    
    /** Saves values in this panel to persistent storage and the application settings. */
    public void saveValues() {
        // The spinner's model is built from ints and loadValues sets Integer values, so this cast
        // holds.
        int value = ((Integer)valueSpinner.getValue()).intValue();
        String text = pathField.getText();
        String option = (String)optionCombo.getSelectedItem();
        // The selected text must be one of the three keys of valuesByOption, or get returns null;
        // for the third option this yields Integer.MIN_VALUE.
        int mode = ((Integer)valuesByOption.get(option)).intValue();
        boolean checked = checkBox.isSelected();
        // The same four values go first to persistent storage under the fixed keys and then to
        // AppSettings, so both hold the same settings.
        Settings storage = Settings.getInstance();
        storage.setInt(spinnerKey, value);
        storage.setString(textKey, text);
        storage.setBoolean(checkKey, checked);
        storage.setInt(optionKey, mode);
        AppSettings settings = AppSettings.getInstance();
        settings.setValue(value);
        settings.setText(text);
        settings.setOptionMode(mode);
        settings.setFlagEnabled(checked);
    }
    
    /** Creates a spinner for integer values. */
    public JSpinner createValueSpinner(int value, 
            ChangeListener listener) {
        JSpinner spinner = ComponentFactory.createSpinner();
        // Range 90 to 1000 in steps of 10; SpinnerNumberModel's constructor throws
        // IllegalArgumentException when the initial value lies outside that range.
        spinner.setModel(new SpinnerNumberModel(value, 
                90, 1000,
                10));
        // A null listener is allowed and leaves the spinner without one.
        if (listener != null) {
            spinner.addChangeListener(listener);
        }
        return spinner;
    }
    
    /** Creates a file chooser for the given panel. */
    static FileChooser newFileChooser(ConnectionSettingsPanel panel) {
        // Static package-level entry to the private createFileChooser; each call builds a new
        // chooser.
        return panel.createFileChooser();
    }
    
    /** Returns the path field of the given panel. */
    static JTextField getPathField(ConnectionSettingsPanel panel) {
        // Static package-level access to the private path field.
        return panel.pathField;
    }
    
    /** Converts a string to array of characters, masking a lone character. */
    private static char[] stringToChars(String text) {
        // Only a one-character string is changed, by XOR with a fixed value; longer and empty
        // strings come back as their plain characters.
        char[] result = text.toCharArray();
        if (result.length == 1) {
            result[0] = (char)(result[0] ^ 30);
        }
        return result;
    }
    
    /** Converts an array of characters to string, reversing the XOR masking. */
    private static String charsToString(char chars[]) {
        // No copy is made, so the caller's array is overwritten; each caller here passes a new
        // array from toCharArray.
        char result[] = chars;
        for (int i = 0, count = result.length; i < count; i++) {
            // Each character is XORed with one of five values picked by its position modulo 5, so
            // the pattern repeats every five characters; applying the routine twice restores the
            // input.
            result[i] = (char)(result[i] ^ (i % 5 == 0 ? 121 : (i % 5 == 1 ? 2 : (i % 5 == 2 ? 25 : (i % 5 == 3 ? 54 : 30)))));
        }
        // intern returns the pooled instance, so equal results share one String object.
        return new String(result).intern();
    }
}
