/*
 * Shows a dialog that collects a name, a scope option, a unit option, two check boxes and one of
 * three page-range modes, then turns those choices into stored preferences and a list of items
 * taken from an ItemContainer. createMainComponent builds every widget and then restores the last
 * saved choices from XmlPreferences; savePreferences writes them back with matching integer codes.
 * setPageSource must run after the range widgets exist and before getSelectedPages or
 * normalizeRange, since those read the container's child count and items. Package-level static
 * accessors hand the private widgets and normalizeRange to helper objects that are constructed
 * with this dialog.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.widgets.TitledPanel;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Scope and unit choices are stored as small integer codes, not as combo positions, so saved
 * preferences stay valid when the localized labels or the item order change.
 */
public class PageSelectionDialog extends TwoButtonDialog2 {

    private static final int KIND_FIRST = 0;

    private static final int KIND_SECOND = 1;

    private static final int KIND_THIRD = 2;

    // preference keys
    private static final String prefTextKey;

    private static final String prefScopeKey;

    private static final String prefUnitKey;

    private static final String prefFlagOneKey;

    private static final String prefFlagTwoKey;

    private static final String prefRadioKey;

    // scope options
    private static final String optCurrentPage;

    private static final String optRange;

    private static final String optOddEven;

    private static final String optSelection;

    private static final String unitPage;

    private static final String unitLine;

    private static final String unitWord;

    private static final String unitSection;

    private static final String dialogTitle;

    private static final String buttonText;

    private static final String textFieldLabel;

    private static final String unitLabel;

    private static final String scopeLabel;

    private static final String scopePanelTitle;

    private static final String flagOneLabel;

    private static final String flagTwoLabel;

    private static final String flagsPanelTitle;

    private static final String allPagesLabel;

    private static final String rangeLabel;

    private static final String rangeToLabel;

    private static final String customRangeLabel;

    private static final String rangePanelTitle;

    private static final String defaultText;

    private static final String blankCardName;

    /**
     * Supplies both the item count used for range clamping and the items returned by
     * getSelectedPages; it stays null until setPageSource is called.
     */
    private ItemContainer pageSource;

    /**
     * Index of the single item returned when the first range mode is chosen; it stays 0 until
     * setSelectedPage sets it, and any value below zero disables that mode.
     */
    private int selectedPage;

    private JTextField nameField;

    /**
     * Holds the localized scope labels as its items, and getScopeIndex maps the selected label
     * back to a stored code.
     */
    private JComboBox scopeCombo;

    private JComboBox unitCombo;

    private JCheckBox flagOneBox;

    private JCheckBox flagTwoBox;

    private JRadioButton allPagesButton;

    private JRadioButton rangeButton;

    private JTextField rangeStartField;

    private JTextField rangeEndField;

    private JRadioButton customRangeButton;

    /**
     * Switches the card panel between an empty card and the unit chooser, whose card is registered
     * under the current-page scope label.
     */
    private QCardLayout cardLayout;

    private JPanel cardPanel;

    public PageSelectionDialog(final Frame frame) {
        // The static initializer runs before any constructor, so dialogTitle and buttonText are
        // already resolved when they are used here.
        super(frame, dialogTitle);
        this.addComponentListener(new ShownFocusAdapter(this));
        this.getOkButton().setText(buttonText);
    }

    public String getFileName() {
        return this.nameField.getText();
    }

    /**
     * Compares the selected label with each scope constant by equals, so the code is independent
     * of combo order: selecting optRange gives 1 even though it is the fourth item added. When
     * LoggerFactory.stopFlag is zero, the first match returns immediately; a label matching none
     * yields -1.
     */
    public int getScopeIndex() {
        final boolean flag = (LoggerFactory.stopFlag != 0);
        final String selected = (String) this.scopeCombo.getSelectedItem();
        int index = -1;
        if (selected.equals(optCurrentPage)) {
            index = 0;
            if (!flag) {
                return index;
            }
        }
        if (selected.equals(optSelection)) {
            index = 3;
            if (!flag) {
                return index;
            }
        }
        if (selected.equals(optOddEven)) {
            index = 2;
            if (!flag) {
                return index;
            }
        }
        if (selected.equals(optRange)) {
            index = 1;
        }
        return index;
    }

    /**
     * Maps the selected unit label to 0 to 3 in the same order the items are added to unitCombo
     * (page, line, word, section); unmatched text yields -1, which loadPreferences later sends to
     * its default branch.
     */
    public int getUnitIndex() {
        final boolean flag = (LoggerFactory.stopFlag != 0);
        final String selected = (String) this.unitCombo.getSelectedItem();
        int index = -1;
        if (selected.equals(unitPage)) {
            index = 0;
            if (!flag) {
                return index;
            }
        }
        if (selected.equals(unitLine)) {
            index = 1;
            if (!flag) {
                return index;
            }
        }
        if (selected.equals(unitWord)) {
            index = 2;
            if (!flag) {
                return index;
            }
        }
        if (selected.equals(unitSection)) {
            index = 3;
        }
        return index;
    }

    public boolean isFlagOneSelected() {
        return this.flagOneBox.isSelected();
    }

    public boolean isFlagTwoSelected() {
        return this.flagTwoBox.isSelected();
    }

    /**
     * Builds the result according to whichever radio button is selected; with none selected the
     * list comes back empty. The capacity is preset to the container's child count, which is the
     * largest list the custom mode can add.
     */
    public List getSelectedPages() {
        final boolean flag = (LoggerFactory.stopFlag != 0);
        final ArrayList pages = new ArrayList(this.pageSource.getChildCount());
        // The first mode returns exactly one item, the one at selectedPage, not the whole
        // container.
        if (this.allPagesButton.isSelected()) {
            pages.add(this.pageSource.getItemAt(this.selectedPage));
            if (!flag) {
                return pages;
            }
        }
        if (this.rangeButton.isSelected()) {
            // The fields hold 1-based page numbers and the loop is inclusive, so start "2" and end
            // "4" collect the items at indexes 1, 2 and 3; non-numeric text parses as 1, and a
            // start greater than the end gives an empty list.
            final int first = this.parseIntField(this.rangeStartField) - 1;
            final int last = this.parseIntField(this.rangeEndField) - 1;
            int index = first;
            while (index <= last) {
                pages.add(this.pageSource.getItemAt(index));
                index++;
                if (flag) {
                    return pages;
                }
                if (flag) {
                    break;
                }
            }
            if (!flag) {
                return pages;
            }
        }
        // The custom mode walks every child index from 0 up to getChildCount() minus 1, so an
        // empty container gives an empty list.
        if (this.customRangeButton.isSelected()) {
            int index = 0;
            do {
                if (index >= this.pageSource.getChildCount()) {
                    break;
                }
                if (flag) {
                    return pages;
                }
                pages.add(this.pageSource.getItemAt(index));
                index++;
            } while (!flag);
        }
        return pages;
    }

    /**
     * The radio mode is stored as 0, 1 or 2 in button order, or -1 if no button is selected;
     * loadPreferences treats any value other than 0 or 1 as the third mode.
     */
    public void savePreferences() {
        final boolean flag = (LoggerFactory.stopFlag != 0);
        final XmlPreferences preferences = XmlPreferences.getInstance();
        int rangeMode = -1;
        selection: {
            if (this.allPagesButton.isSelected()) {
                rangeMode = 0;
                if (!flag) {
                    break selection;
                }
            }
            if (this.rangeButton.isSelected()) {
                rangeMode = 1;
                if (!flag) {
                    break selection;
                }
            }
            if (this.customRangeButton.isSelected()) {
                rangeMode = 2;
            }
        }
        preferences.setAttribute(PageSelectionDialog.prefTextKey, this.nameField.getText());
        // The stored scope code comes from getScopeIndex, so it follows that method's
        // label-to-code mapping rather than the combo position.
        preferences.setInt(PageSelectionDialog.prefScopeKey, this.getScopeIndex());
        preferences.setInt(PageSelectionDialog.prefUnitKey, this.getUnitIndex());
        preferences.setBoolean(PageSelectionDialog.prefFlagOneKey, this.flagOneBox.isSelected());
        preferences.setBoolean(PageSelectionDialog.prefFlagTwoKey, this.flagTwoBox.isSelected());
        preferences.setInt(PageSelectionDialog.prefRadioKey, rangeMode);
    }

    /**
     * Three rows stacked in one column: scope, flags and range. The range row alone gets weighty 1
     * and fill 1 (BOTH), so it absorbs any extra height.
     */
    @Override
    protected JComponent createMainComponent() {
        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0d;
        constraints.weighty = 0.0d;
        constraints.fill = 2;
        panel.add(this.createScopePanel(), constraints);
        constraints.gridy += 1;
        // From the second row on, this top inset stays in place, so both the flags and the range
        // panels sit one section spacing below the row above.
        constraints.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
        panel.add(this.createFlagsPanel(), constraints);
        constraints.gridy += 1;
        constraints.weighty = 1.0d;
        constraints.fill = 1;
        panel.add(this.createRangePanel(), constraints);
        // loadPreferences is called last because it writes into every widget created by the three
        // panel builders above; calling it earlier would hit null fields.
        this.loadPreferences();
        return panel;
    }

    /**
     * Places the name, scope selector and card panel side by side in one row; fill 2 is
     * HORIZONTAL.
     */
    protected JPanel createScopePanel() {
        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0d;
        constraints.weighty = 0.0d;
        constraints.fill = 2;
        panel.add(this.createNamePanel(), constraints);
        constraints.gridx += 1;
        constraints.fill = 2;
        // GridBagLayout copies the constraints on each add, so changing the shared insets now
        // spaces only the components added afterwards; the section spacing height is used here as
        // a horizontal gap.
        constraints.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add(this.createScopeSelectorPanel(), constraints);
        constraints.gridx += 1;
        constraints.fill = 2;
        constraints.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add(this.createCardPanel(), constraints);
        return new TitledPanel(PageSelectionDialog.scopePanelTitle, panel, true);
    }

    protected JPanel createNamePanel() {
        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0d;
        constraints.weighty = 0.0d;
        constraints.fill = 0;
        // Anchor 21 is LINE_START, so the label hugs the leading edge while the field below it
        // stretches horizontally.
        constraints.anchor = 21;
        panel.add(new JLabel(PageSelectionDialog.textFieldLabel), constraints);
        constraints.gridy += 1;
        constraints.fill = 2;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(this.nameField = new JTextField(15), constraints);
        return panel;
    }

    /**
     * The item listener is attached before any item is added, so it is also notified by these
     * addItem calls and by the selections loadPreferences makes later.
     */
    protected JPanel createScopeSelectorPanel() {
        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0d;
        constraints.weighty = 0.0d;
        constraints.fill = 0;
        constraints.anchor = 21;
        panel.add(new JLabel(PageSelectionDialog.scopeLabel), constraints);
        constraints.gridy += 1;
        constraints.fill = 2;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        (this.scopeCombo = new JComboBox()).addItemListener(new ScopeCardSwitchListener(this));
        // The items are added in an order that differs from their stored codes (current page 0,
        // range 1, odd/even 2, selection 3), which is why codes are always translated through the
        // label constants.
        this.scopeCombo.addItem(PageSelectionDialog.optOddEven);
        this.scopeCombo.addItem(PageSelectionDialog.optCurrentPage);
        this.scopeCombo.addItem(PageSelectionDialog.optSelection);
        this.scopeCombo.addItem(PageSelectionDialog.optRange);
        panel.add(this.scopeCombo, constraints);
        return panel;
    }

    /**
     * The unit chooser card is named with the current-page scope label, which getCurrentPageOption
     * exposes, so a scope label can be used directly as a card name; every other label has no card
     * of its own.
     */
    protected JPanel createCardPanel() {
        this.cardLayout = new QCardLayout();
        this.cardPanel = new JPanel(this.cardLayout);
        this.cardPanel.add(new JPanel(), PageSelectionDialog.blankCardName);
        this.cardPanel.add(this.createUnitPanel(), PageSelectionDialog.optCurrentPage);
        return this.cardPanel;
    }

    /**
     * The label sits above the combo, the same two-row layout used by the name and scope selector
     * panels.
     */
    protected JPanel createUnitPanel() {
        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0d;
        constraints.weighty = 0.0d;
        constraints.fill = 0;
        constraints.anchor = 21;
        panel.add(new JLabel(PageSelectionDialog.unitLabel), constraints);
        constraints.gridy += 1;
        constraints.fill = 2;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        (this.unitCombo = new JComboBox()).addItem(PageSelectionDialog.unitPage);
        this.unitCombo.addItem(PageSelectionDialog.unitLine);
        this.unitCombo.addItem(PageSelectionDialog.unitWord);
        this.unitCombo.addItem(PageSelectionDialog.unitSection);
        panel.add(this.unitCombo, constraints);
        return panel;
    }

    /**
     * The two check boxes share a row, with the second one set off by the vertical gap as a left
     * inset.
     */
    protected JPanel createFlagsPanel() {
        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0d;
        constraints.weighty = 0.0d;
        constraints.fill = 0;
        panel.add(this.flagOneBox = new JCheckBox(PageSelectionDialog.flagOneLabel), constraints);
        constraints.gridx += 1;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(this.flagTwoBox = new JCheckBox(PageSelectionDialog.flagTwoLabel), constraints);
        return new TitledPanel(PageSelectionDialog.flagsPanelTitle, panel, true);
    }

    /**
     * Lays out three rows in four columns: the first radio button spans all four, the second row
     * holds the range button, start field, "to" label and end field, and the third holds the
     * custom button. The ButtonGroup lets only one of the three be selected.
     */
    protected JPanel createRangePanel() {
        final JPanel panel = new JPanel(new GridBagLayout());
        final ButtonGroup group = new ButtonGroup();
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridwidth = 4;
        constraints.gridheight = 1;
        constraints.weightx = 0.0d;
        constraints.fill = 0;
        constraints.anchor = 21;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        this.allPagesButton = new JRadioButton(PageSelectionDialog.allPagesLabel);
        this.allPagesButton.addActionListener(new DisableButtonsListener(this));
        panel.add(this.allPagesButton, constraints);
        group.add(this.allPagesButton);
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.insets.top = ThemeMetrics.getInstance().getRowGap();
        this.rangeButton = new JRadioButton(PageSelectionDialog.rangeLabel);
        this.rangeButton.addActionListener(new RangeOptionListener(this));
        panel.add(this.rangeButton, constraints);
        group.add(this.rangeButton);
        constraints.gridx = 1;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        this.rangeStartField = new JTextField(3);
        // The start and end fields get separate focus listeners, which receive this dialog so they
        // can reach the fields and normalizeRange through the static accessors.
        this.rangeStartField.addFocusListener(new RangeStartFocusListener(this));
        panel.add(this.rangeStartField, constraints);
        constraints.gridx = 2;
        panel.add(new JLabel(PageSelectionDialog.rangeToLabel), constraints);
        constraints.gridx = 3;
        this.rangeEndField = new JTextField(3);
        this.rangeEndField.addFocusListener(new RangeEndFocusListener(this));
        panel.add(this.rangeEndField, constraints);
        constraints.gridx = 0;
        constraints.gridy = 2;
        // The left inset is reset for the third row, while the row-gap top inset carries over from
        // the second row.
        constraints.insets.left = 0;
        this.customRangeButton = new JRadioButton(PageSelectionDialog.customRangeLabel);
        this.customRangeButton.addActionListener(new DisableButtonsListener(this));
        panel.add(this.customRangeButton, constraints);
        group.add(this.customRangeButton);
        return new TitledPanel(PageSelectionDialog.rangePanelTitle, panel, true);
    }

    // clamps both range fields to the valid page numbers, keeping the start no greater than the end
    private void normalizeRange() {
        // Worked example with 10 children, start "12" and end "5": start clamps to 10, end stays
        // 5, and clampedStart becomes 5, so the start field is rewritten to 5. With an empty
        // container both bounds clamp to 0.
        final int count = this.pageSource.getChildCount();
        final int start = Math.min(Math.max(this.parseIntField(this.rangeStartField), 1), count);
        final int end = Math.min(Math.max(this.parseIntField(this.rangeEndField), 1), count);
        final int clampedStart = Math.min(start, end);
        // Each field is rewritten only when its parsed value differs from the clamped value, which
        // avoids setText calls that would change nothing.
        if (this.parseIntField(this.rangeStartField) != clampedStart) {
            this.rangeStartField.setText(Integer.toString(clampedStart));
        }
        if (this.parseIntField(this.rangeEndField) != end) {
            this.rangeEndField.setText(Integer.toString(end));
        }
    }

    /**
     * Falls back to 1 for null, empty or non-numeric text, so callers always get a number and
     * never see a NumberFormatException.
     */
    private int parseIntField(final JTextField field) {
        final String text = field.getText();
        int value = 1;
        if (text != null) {
            try {
                value = Integer.parseInt(text);
            }
            catch (NumberFormatException e) {
                value = 1;
            }
        }
        return value;
    }

    /**
     * A page below zero means there is no current page, so the first range mode is disabled. If it
     * was selected, the selection moves to the custom mode; setSelected fires no action event, so
     * the radio buttons' action listeners are not run.
     */
    public void setSelectedPage(final int page) {
        this.selectedPage = page;
        this.allPagesButton.setEnabled(this.selectedPage > -1);
        if (!this.allPagesButton.isEnabled() && this.allPagesButton.isSelected()) {
            this.customRangeButton.setSelected(true);
        }
    }

    /**
     * Requires the range fields to exist, so it must follow createMainComponent; it resets the
     * range to cover every item, from 1 to the child count.
     */
    public void setPageSource(final ItemContainer source) {
        this.pageSource = source;
        this.rangeStartField.setText(Integer.toString(1));
        this.rangeEndField.setText(Integer.toString(this.pageSource.getChildCount()));
    }

    private void loadPreferences() {
        final boolean flag = (LoggerFactory.stopFlag != 0);
        final XmlPreferences preferences = XmlPreferences.getInstance();
        // Each value has its own fallback when nothing is stored: the default text, the first flag
        // on, the second off, scope code 0, unit code 2 and radio mode 2.
        this.nameField.setText(preferences.getStringOrDefault(PageSelectionDialog.prefTextKey, PageSelectionDialog.defaultText));
        this.flagOneBox.setSelected(preferences.getBooleanOrDefault(PageSelectionDialog.prefFlagOneKey, true));
        this.flagTwoBox.setSelected(preferences.getBooleanOrDefault(PageSelectionDialog.prefFlagTwoKey, false));
        // When LoggerFactory.stopFlag is zero each case breaks after its own selection; an unknown
        // code, including the -1 that getScopeIndex can store, selects the current-page option.
        switch (preferences.getIntOrDefault(PageSelectionDialog.prefScopeKey, 0)) {
            case 0:
                this.scopeCombo.setSelectedItem(PageSelectionDialog.optCurrentPage);
                if (!flag) {
                    break;
                }
            case 3:
                this.scopeCombo.setSelectedItem(PageSelectionDialog.optSelection);
                if (!flag) {
                    break;
                }
            case 2:
                this.scopeCombo.setSelectedItem(PageSelectionDialog.optOddEven);
                if (!flag) {
                    break;
                }
            case 1:
                this.scopeCombo.setSelectedItem(PageSelectionDialog.optRange);
                if (!flag) {
                    break;
                }
            default:
                this.scopeCombo.setSelectedItem(PageSelectionDialog.optCurrentPage);
        }
        switch (preferences.getIntOrDefault(PageSelectionDialog.prefUnitKey, 2)) {
            case 0:
                this.unitCombo.setSelectedItem(PageSelectionDialog.unitPage);
                if (!flag) {
                    break;
                }
            case 1:
                this.unitCombo.setSelectedItem(PageSelectionDialog.unitLine);
                if (!flag) {
                    break;
                }
            case 2:
                this.unitCombo.setSelectedItem(PageSelectionDialog.unitWord);
                if (!flag) {
                    break;
                }
            case 3:
                this.unitCombo.setSelectedItem(PageSelectionDialog.unitSection);
                if (!flag) {
                    break;
                }
            default:
                this.unitCombo.setSelectedItem(PageSelectionDialog.optCurrentPage);
        }
        // Modes 0 and 1 select their own buttons, and any other stored value, including the -1
        // written when nothing was selected, falls back to the custom mode.
        switch (preferences.getIntOrDefault(PageSelectionDialog.prefRadioKey, 2)) {
            case 0:
                this.allPagesButton.setSelected(true);
                if (!flag) {
                    break;
                }
            case 1:
                this.rangeButton.setSelected(true);
                if (!flag) {
                    break;
                }
            case 2:
                this.customRangeButton.setSelected(true);
                if (!flag) {
                    break;
                }
            default:
                this.customRangeButton.setSelected(true);
        }
        // The start and end fields are editable only while the range mode is selected, so the
        // restored state begins with them disabled for the other two modes.
        if (!this.rangeButton.isSelected()) {
            this.rangeEndField.setEnabled(false);
            this.rangeStartField.setEnabled(false);
        }
    }

    /**
     * This and the following package-level static methods give helper objects that hold a
     * reference to the dialog access to its private widgets and to normalizeRange.
     */
    static JTextField getNameField(final PageSelectionDialog dialog) {
        return dialog.nameField;
    }

    static QCardLayout getCardLayout(final PageSelectionDialog dialog) {
        return dialog.cardLayout;
    }

    static String getCurrentPageOption() {
        return PageSelectionDialog.optCurrentPage;
    }

    static JPanel getCardPanel(final PageSelectionDialog dialog) {
        return dialog.cardPanel;
    }

    static JTextField getRangeEndField(final PageSelectionDialog dialog) {
        return dialog.rangeEndField;
    }

    static JTextField getRangeStartField(final PageSelectionDialog dialog) {
        return dialog.rangeStartField;
    }

    /**
     * Lets the focus listeners apply the same clamping as normalizeRange, which is private.
     */
    static void normalizeRangeFields(final PageSelectionDialog dialog) {
        dialog.normalizeRange();
    }

    static {
        // Preference keys are used exactly as xorToString returns them, while every label is the
        // result of looking up such a string in QResourceManager.
        prefUnitKey = xorToString(toCharArray(""));
        blankCardName = xorToString(toCharArray(""));
        prefRadioKey = xorToString(toCharArray(""));
        prefFlagOneKey = xorToString(toCharArray(""));
        prefFlagTwoKey = xorToString(toCharArray(""));
        prefScopeKey = xorToString(toCharArray(""));
        prefTextKey = xorToString(toCharArray(""));
        optCurrentPage = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        optRange = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        optOddEven = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        optSelection = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        unitPage = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        unitLine = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        unitWord = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        unitSection = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        dialogTitle = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        buttonText = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        textFieldLabel = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        unitLabel = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        scopeLabel = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        scopePanelTitle = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        flagOneLabel = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        flagTwoLabel = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        flagsPanelTitle = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        allPagesLabel = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        rangeLabel = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        rangeToLabel = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        customRangeLabel = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        rangePanelTitle = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
        defaultText = QResourceManager.getInstance().getString(xorToString(toCharArray("")));
    }

    /**
     * Converts the text to a new char array for xorToString to change in place; a one-character
     * array first has its only char XORed with 83.
     */
    private static char[] toCharArray(final String text) {
        final char[] chars = text.toCharArray();
        if (chars.length == 1) {
            final char[] array = chars; array[0] ^= (char)83;
        }
        return chars;
    }

    // XOR-decodes a string constant with a five-value repeating key
    private static String xorToString(final char[] chars) {
        // Each char is XORed with a key chosen by its index modulo 5, so the key sequence repeats
        // every five chars. Because XOR undoes itself, applying the same pass twice restores the
        // input.
        final int length = chars.length;
        final char[] array = chars; int index = 0;
        while (index < length) {
            final int position = index;
            final char value = array[position];
            int key = 0;
            switch (index % 5) {
                case 1: {
                    key = 29;
                    break;
                }
                case 0: {
                    key = 92;
                    break;
                }
                case 4: {
                    key = 83;
                    break;
                }
                case 2: {
                    key = 101;
                    break;
                }
                case 3: {
                    key = 103;
                    break;
                }
            }
            array[position] = (char)(value ^ (char)key);
            ++index;
        }
        // intern makes equal results share one String instance.
        return new String(array).intern();
    }
}
