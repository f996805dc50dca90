/*
 * Builds a modal options dialog with a range text field, two combo boxes, two check boxes and
 * three radio buttons, and exposes their state to callers. The static initializer resolves
 * preference keys and looks up every label through QResourceManager before any instance exists.
 * createContent assembles the panels and then loads saved preferences into the controls, so the
 * load runs only after every control is constructed. Callers read the choices through the getters
 * and getSelectedItems, which needs setItems (and usually setSelectedIndex) first, and
 * savePreferences writes the same state back. Package-level static accessors hand private controls
 * and clampFields to code in the same package.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.activation.ActivationListener;
import com.lorrodor.shasta.dialog4.AppContext;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.widgets.TitledPanel;
import com.lorrodor.shasta.view.ItemGroup;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusListener;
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
 * Subclass of TwoButtonDialog whose content comes from createContent; the first button is
 * relabelled as the close button in the constructor.
 */
public class ComboPanel extends TwoButtonDialog {

    /**
     * Values stored under radioKey to remember which radio button was selected; savePreferences
     * writes -1 when none is selected, and loadPreferences defaults to RANGE_CUSTOM when no value
     * is stored.
     */
    private static final int RANGE_ALL = 0;
    private static final int RANGE_FIRST = 1;
    private static final int RANGE_CUSTOM = 2;

    /**
     * Every string constant is final and set once in the static block: the *Key fields are
     * preference keys, and the rest are resource lookups used as labels, titles and combo items.
     */
    private static final String rangeTextDefault;
    private static final String firstComboKey;
    private static final String firstComboDefault;
    private static final String firstComboItemOne;
    private static final String firstComboItemTwo;
    private static final String firstComboItemThree;
    private static final String rangeTextKey;
    private static final String secondComboKey;
    private static final String secondComboItemZero;
    private static final String secondComboItemOne;
    private static final String secondComboItemTwo;
    private static final String secondComboItemThree;
    private static final String firstCheckKey;
    private static final String secondCheckKey;
    private static final String radioKey;
    private static final String dialogTitle;
    private static final String closeButtonText;
    private static final String rangeTextLabel;
    private static final String secondComboLabel;
    private static final String firstComboLabel;
    private static final String rangeTextTitle;
    private static final String firstCheckLabel;
    private static final String secondCheckLabel;
    private static final String checkGroupTitle;
    private static final String allRadioLabel;
    private static final String firstRadioLabel;
    private static final String rangeSeparatorLabel;
    private static final String customRadioLabel;
    private static final String radioGroupTitle;
    private static final String cardName;

    private JTextField rangeTextField;
    private JComboBox firstCombo;
    private JComboBox secondCombo;
    private JCheckBox firstCheckBox;
    private JCheckBox secondCheckBox;
    private JRadioButton allRadio;
    private JRadioButton firstRadio;
    private JTextField startField;
    private JTextField endField;
    private JRadioButton customRadio;

    /**
     * Card layout and its panel, built by createCardPanel; they hold a blank card and the
     * second-combo card, and are reachable from the package through getCardLayout and
     * getCardPanel.
     */
    private QCardLayout cardLayout;
    private JPanel cardPanel;

    /**
     * Items to group; null until setItems runs, so getSelectedItems and clampFields must not be
     * called before it.
     */
    private ItemGroup items;
    /**
     * Index into items used by the all-radio case of getSelectedItems; stays 0 until
     * setSelectedIndex is called.
     */
    private int selectedIndex;

    static {
        // The first seven values are preference keys produced by decode alone; they are not looked
        // up as resources.
        firstComboKey = decode(toChars(""));
        radioKey = decode(toChars(""));
        rangeTextKey = decode(toChars(""));
        cardName = decode(toChars(""));
        firstCheckKey = decode(toChars(""));
        secondComboKey = decode(toChars(""));
        secondCheckKey = decode(toChars(""));
        // The remaining constants are resource strings: each key is decoded and then passed to
        // QResourceManager.getString, with the singleton fetched again before each lookup.
        QResourceManager mngr = QResourceManager.getInstance();
        firstComboDefault = mngr.getString(decode(toChars("")));
        mngr = QResourceManager.getInstance();
        firstComboItemOne = mngr.getString(decode(toChars("")));
        mngr = QResourceManager.getInstance();
        firstComboItemTwo = mngr.getString(decode(toChars("")));
        mngr = QResourceManager.getInstance();
        firstComboItemThree = mngr.getString(decode(toChars("")));
        mngr = QResourceManager.getInstance();
        secondComboItemZero = mngr.getString(decode(toChars("")));
        mngr = QResourceManager.getInstance();
        secondComboItemOne = mngr.getString(decode(toChars("")));
        mngr = QResourceManager.getInstance();
        secondComboItemTwo = mngr.getString(decode(toChars("")));
        mngr = QResourceManager.getInstance();
        secondComboItemThree = mngr.getString(decode(toChars("")));
        mngr = QResourceManager.getInstance();
        dialogTitle = mngr.getString(decode(toChars("")));
        mngr = QResourceManager.getInstance();
        closeButtonText = mngr.getString(decode(toChars("")));
        mngr = QResourceManager.getInstance();
        rangeTextLabel = mngr.getString(decode(toChars("")));
        mngr = QResourceManager.getInstance();
        secondComboLabel = mngr.getString(decode(toChars("")));
        mngr = QResourceManager.getInstance();
        firstComboLabel = mngr.getString(decode(toChars("")));
        mngr = QResourceManager.getInstance();
        rangeTextTitle = mngr.getString(decode(toChars("")));
        mngr = QResourceManager.getInstance();
        firstCheckLabel = mngr.getString(decode(toChars("")));
        mngr = QResourceManager.getInstance();
        secondCheckLabel = mngr.getString(decode(toChars("")));
        mngr = QResourceManager.getInstance();
        checkGroupTitle = mngr.getString(decode(toChars("")));
        mngr = QResourceManager.getInstance();
        allRadioLabel = mngr.getString(decode(toChars("")));
        mngr = QResourceManager.getInstance();
        firstRadioLabel = mngr.getString(decode(toChars("")));
        mngr = QResourceManager.getInstance();
        rangeSeparatorLabel = mngr.getString(decode(toChars("")));
        mngr = QResourceManager.getInstance();
        customRadioLabel = mngr.getString(decode(toChars("")));
        mngr = QResourceManager.getInstance();
        radioGroupTitle = mngr.getString(decode(toChars("")));
        mngr = QResourceManager.getInstance();
        rangeTextDefault = mngr.getString(decode(toChars("")));
    }

    public ComboPanel(final Frame owner) {
        // The title must already be resolved, which the static initializer guarantees because it
        // runs before any constructor.
        super(owner, dialogTitle);
        // The ActivationListener is registered as a component listener on this dialog, so it
        // receives show, hide, move and resize events.
        addComponentListener(new ActivationListener(this));
        getFirstButton().setText(closeButtonText);
    }

    /**
     * @return current range text
     */
    public String getRangeText() {
        return rangeTextField.getText();
    }

    /**
     * @return index of first combo box item
     */
    public int getFirstIndex() {
        // The flag is read once per call; when it is 0, the first matching label returns at once,
        // and otherwise checking continues and a later match overwrites result.
        final int firstComparison = LoggerFactory.stopFlag;
        // Casting to String requires each combo item to be one of the label strings added in
        // createFirstComboPanel. A null selection would make s.equals throw.
        final String s = (String) firstCombo.getSelectedItem();
        // The returned number is fixed by label, not by position in the combo: items are added in
        // the order two, default, three, one, so selecting the second entry (firstComboDefault)
        // returns 0, and the first entry returns 2. An unmatched label gives -1.
        int result = -1;
        if (s.equals(firstComboDefault)) {
            result = 0;
            if (firstComparison == 0) return result;
        }
        if (s.equals(firstComboItemThree)) {
            result = 3;
            if (firstComparison == 0) return result;
        }
        if (s.equals(firstComboItemTwo)) {
            result = 2;
            if (firstComparison == 0) return result;
        }
        if (s.equals(firstComboItemOne)) result = 1;
        return result;
    }

    /**
     * @return index of second combo box item
     */
    public int getSecondIndex() {
        // Same pattern as getFirstIndex; here the items are added in order zero to three, so the
        // returned index matches the combo position, for example the third entry returns 2.
        final int secondComparison = LoggerFactory.stopFlag;
        final String s = (String) secondCombo.getSelectedItem();
        int result = -1;
        if (s.equals(secondComboItemZero)) {
            result = 0;
            if (secondComparison == 0) return result;
        }
        if (s.equals(secondComboItemOne)) {
            result = 1;
            if (secondComparison == 0) return result;
        }
        if (s.equals(secondComboItemTwo)) {
            result = 2;
            if (secondComparison == 0) return result;
        }
        if (s.equals(secondComboItemThree)) result = 3;
        return result;
    }

    /**
     * @return true if first check box is checked
     */
    public boolean isFirstChecked() {
        return firstCheckBox.isSelected();
    }

    /**
     * @return true if second check box is checked
     */
    public boolean isSecondChecked() {
        return secondCheckBox.isSelected();
    }

    /**
     * @return the list of items to group together
     */
    public List getSelectedItems() {
        // j decides whether each branch returns at once (j == 0) or falls through to the next
        // radio check.
        final int j = LoggerFactory.stopFlag;
        // The list is sized to the full child count, the most any branch can add.
        final List itemsList = new ArrayList(items.getChildCount());
        // The all radio yields a single item, the child at selectedIndex, not every child.
        if (allRadio.isSelected()) {
            itemsList.add(items.childAt(selectedIndex));
            if (j == 0) return itemsList;
        }
        if (firstRadio.isSelected()) {
            // The range fields hold 1-based item numbers, converted here to 0-based child indices.
            // For example, start "2" and end "4" give indices 1, 2 and 3. A blank or non-numeric
            // field parses as 1, which becomes index 0.
            final int begin = parseField(startField) - 1;
            final int end = parseField(endField) - 1;
            // If begin is greater than end, the loop runs zero times and the list stays empty.
            // Indices are not clamped here; clampFields is what keeps the fields inside 1..child
            // count.
            for (int i = begin; i <= end; i++) {
                itemsList.add(items.childAt(i));
                if (j != 0) return itemsList;
            }
            if (j == 0) return itemsList;
        }
        // The custom radio yields every child in order; with j == 0 the inner check never returns
        // early.
        if (customRadio.isSelected()) {
            for (int i = 0; i < items.getChildCount(); i++) {
                if (j != 0) return itemsList;
                itemsList.add(items.childAt(i));
            }
        }

        // Reached with an empty list when no radio is selected.
        return itemsList;
    }

    public void savePreferences() {
        final int firstComparison = LoggerFactory.stopFlag;
        final PreferenceStore prefs = PreferenceStore.getInstance();
        // Starts at -1, so if no radio button is selected that value is what gets stored under
        // radioKey.
        int range = -1;
        if (allRadio.isSelected()) {
            range = RANGE_ALL;
            if (firstComparison == 0) {
                // Each branch writes the same six values; only range differs. The combo values are
                // saved as the label-based indices from getFirstIndex and getSecondIndex, which
                // loadPreferences maps back to labels.
                prefs.setAttributeValue(rangeTextKey, rangeTextField.getText());
                prefs.setInt(firstComboKey, getFirstIndex());
                prefs.setInt(secondComboKey, getSecondIndex());
                prefs.setBoolean(firstCheckKey, firstCheckBox.isSelected());
                prefs.setBoolean(secondCheckKey, secondCheckBox.isSelected());
                prefs.setInt(radioKey, range);
                return;
            }
        }
        if (firstRadio.isSelected()) {
            range = RANGE_FIRST;
            if (firstComparison == 0) {
                prefs.setAttributeValue(rangeTextKey, rangeTextField.getText());
                prefs.setInt(firstComboKey, getFirstIndex());
                prefs.setInt(secondComboKey, getSecondIndex());
                prefs.setBoolean(firstCheckKey, firstCheckBox.isSelected());
                prefs.setBoolean(secondCheckKey, secondCheckBox.isSelected());
                prefs.setInt(radioKey, range);
                return;
            }
        }
        // Final path: it covers the custom radio, no selection, and the case where the flag is
        // nonzero, where earlier branches set range without returning.
        if (customRadio.isSelected()) range = RANGE_CUSTOM;
        prefs.setAttributeValue(rangeTextKey, rangeTextField.getText());
        prefs.setInt(firstComboKey, getFirstIndex());
        prefs.setInt(secondComboKey, getSecondIndex());
        prefs.setBoolean(firstCheckKey, firstCheckBox.isSelected());
        prefs.setBoolean(secondCheckKey, secondCheckBox.isSelected());
        prefs.setInt(radioKey, range);
    }

    /**
     * Builds this dialog's ui and loads the saved preferences into it
     *
     * @return ui container that holds all ui components on this dialog
     */
    @Override
    protected JComponent createContent() {
        // Rows stack vertically in one column: the top panel, the check boxes, then the radio
        // panel.
        final JPanel ui = new JPanel(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        ui.add(createTopPanel(), c);
        c.gridy++;
        // Section spacing above the check-box row; because c is reused, the same top inset also
        // applies to the radio panel row.
        c.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
        ui.add(createCheckBoxPanel(), c);
        c.gridy++;
        // Only the radio panel takes extra vertical space and fills both directions.
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        ui.add(createRadioPanel(), c);
        // This must come after all create* calls, because loadPreferences sets text and selection
        // on controls they construct. Setting the first combo selection here also notifies its
        // item listener.
        loadPreferences();
        return ui;
    }

    /**
     * Creates the panel in the top part of the dialog, which includes the range
     * text box, the first combo box and the card panel
     *
     * @return panel with these components on it
     */
    protected JPanel createTopPanel() {
        final JPanel comboPanel = new JPanel(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        comboPanel.add(createRangeTextPanel(), c);
        // The three sub-panels sit side by side in one row. The left inset set for the second
        // column stays on c, so the card panel gets the same gap.
        c.gridx++;
        c.fill = GridBagConstraints.HORIZONTAL;
        // The horizontal gap reuses the height of the theme's section spacing.
        c.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
        comboPanel.add(createFirstComboPanel(), c);
        c.gridx++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
        comboPanel.add(createCardPanel(), c);
        final TitledPanel tPanel = new TitledPanel(rangeTextTitle, comboPanel, true);
        return tPanel;
    }

    /**
     * Creates the range text panel with its label and text field
     *
     * @return panel with these components on it
     */
    protected JPanel createRangeTextPanel() {
        final JPanel rangeTextPanel = new JPanel(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START;
        final JLabel rangeLabel = new JLabel(rangeTextLabel);
        rangeTextPanel.add(rangeLabel, c);
        c.gridy++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        // Width of 15 columns; this is the field whose text getRangeText returns and
        // savePreferences stores.
        rangeTextField = new JTextField(15);
        rangeTextPanel.add(rangeTextField, c);
        return rangeTextPanel;
    }

    /**
     * Creates the panel with the first combo box, whose selection switches the
     * card panel. The ui includes a label and combo box
     *
     * @return panel with this component on it
     */
    protected JPanel createFirstComboPanel() {
        final JPanel comboPanel = new JPanel(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START;
        final JLabel comboLabel = new JLabel(firstComboLabel);
        comboPanel.add(comboLabel, c);
        c.gridy++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        firstCombo = new JComboBox();
        // The listener is attached before any items are added. Adding the first item to an empty
        // JComboBox selects it, so the listener already sees that selection.
        firstCombo.addItemListener(new PanelSwitchListener(this));
        // The insertion order (two, default, three, one) is the order shown to the user. It
        // differs from the numeric order used by getFirstIndex and loadPreferences, which compare
        // labels rather than positions.
        firstCombo.addItem(firstComboItemTwo);
        firstCombo.addItem(firstComboDefault);
        firstCombo.addItem(firstComboItemThree);
        firstCombo.addItem(firstComboItemOne);
        comboPanel.add(firstCombo, c);
        return comboPanel;
    }

    /**
     * Creates the panel that involves a card layout. The first component on
     * this panel is a blank panel with no features, and the 2nd component is a
     * second combo box with its label.
     *
     * @return panel with all of these components on it
     */
    protected JPanel createCardPanel() {
        cardLayout = new QCardLayout();
        cardPanel = new JPanel(cardLayout);
        final JPanel blankPanel = new JPanel();
        // The blank card is added first, so with the standard card layout behaviour it is the one
        // shown until another card is chosen.
        cardPanel.add(blankPanel, cardName);
        final JPanel panel = createSecondComboPanel();
        // The second-combo card is registered under the firstComboDefault label, so code that
        // shows cards by combo label can show it by passing that label. getFirstComboDefault
        // exposes the label to the package.
        cardPanel.add(panel, firstComboDefault);
        return cardPanel;
    }

    /**
     * Creates the panel with the label and second combo box
     *
     * @return panel with these components on it
     */
    protected JPanel createSecondComboPanel() {
        final JPanel secondComboPanel = new JPanel(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START;
        final JLabel combo2Label = new JLabel(secondComboLabel);
        secondComboPanel.add(combo2Label, c);
        c.gridy++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        secondCombo = new JComboBox();
        // Added in index order, so the position in secondCombo equals the value returned by
        // getSecondIndex.
        secondCombo.addItem(secondComboItemZero);
        secondCombo.addItem(secondComboItemOne);
        secondCombo.addItem(secondComboItemTwo);
        secondCombo.addItem(secondComboItemThree);
        secondComboPanel.add(secondCombo, c);
        return secondComboPanel;
    }

    /**
     * Creates the group check box panel, which includes two check boxes
     *
     * @return panel with these two check boxes on it
     */
    protected JPanel createCheckBoxPanel() {
        final JPanel checkPanel = new JPanel(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.NONE;
        firstCheckBox = new JCheckBox(firstCheckLabel);
        checkPanel.add(firstCheckBox, c);
        c.gridx++;
        // The gap between the two check boxes uses the theme's vertical gap value as a left inset.
        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        secondCheckBox = new JCheckBox(secondCheckLabel);
        checkPanel.add(secondCheckBox, c);
        final TitledPanel tPanel = new TitledPanel(checkGroupTitle, checkPanel, true);
        return tPanel;
    }

    /**
     * Creates the range radio button panel, which includes three radio buttons;
     * the second radio button has start and end fields that specify a range
     *
     * @return panel with these components on it
     */
    protected JPanel createRadioPanel() {
        final JPanel radioPanel = new JPanel(new GridBagLayout());
        final ButtonGroup group = new ButtonGroup();
        final GridBagConstraints c = new GridBagConstraints();
        // The all radio spans the four columns used by the row below (radio, start field,
        // separator, end field).
        c.gridwidth = 4;
        c.gridheight = 1;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START;
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(0, 0, 0, 0);
        allRadio = new JRadioButton(allRadioLabel);
        // Each radio button gets its own action listener built around this dialog. The ButtonGroup
        // below keeps at most one of the three selected.
        allRadio.addActionListener(new BaseTool(this));
        radioPanel.add(allRadio, c);
        group.add(allRadio);
        c.gridy = 1;
        c.gridwidth = 1;
        // This top inset stays on c for the rest of the panel, so the custom radio row gets the
        // same spacing.
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        firstRadio = new JRadioButton(firstRadioLabel);
        firstRadio.addActionListener(new StateEvent(this));
        radioPanel.add(firstRadio, c);
        group.add(firstRadio);
        c.gridx = 1;
        // This left inset also carries over to the separator label and the end field, and is reset
        // to 0 before the custom radio row.
        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        // Three columns wide. Focus listeners on both range fields are built with this dialog,
        // which gives them package access to clampFields through the static accessor.
        startField = new JTextField(3);
        final FocusListener focusListener = new StartFieldFocusListener(this);
        startField.addFocusListener(focusListener);
        radioPanel.add(startField, c);
        c.gridx = 2;
        final JLabel hyphen = new JLabel(rangeSeparatorLabel);
        radioPanel.add(hyphen, c);
        c.gridx = 3;
        endField = new JTextField(3);
        final FocusListener focusListener2 = new EndFieldFocusListener(this);
        endField.addFocusListener(focusListener2);
        radioPanel.add(endField, c);
        c.gridx = 0;
        c.gridy = 2;
        c.insets.left = 0;
        customRadio = new JRadioButton(customRadioLabel);
        customRadio.addActionListener(new AppContext(this));
        radioPanel.add(customRadio, c);
        group.add(customRadio);
        final TitledPanel tPanel = new TitledPanel(radioGroupTitle, radioPanel, true);
        return tPanel;

    }

    /**
     * Clamps the range fields to valid item numbers, keeping the start no
     * greater than the end
     */
    private void clampFields() {
        // Requires setItems to have run. If there are no children, max is 0 and both fields end up
        // as 0.
        final int max = items.getChildCount();
        int start = parseField(startField);
        int end = parseField(endField);
        // Example with 5 items, start "0" and end "9": start becomes 1 and end becomes 5, and both
        // fields are rewritten. With start "4" and end "2", newStart is 2, so only the start field
        // changes, to "2".
        start = Math.max(start, 1);
        end = Math.max(end, 1);
        start = Math.min(start, max);
        end = Math.min(end, max);
        // Only the start is pulled down to the end; the end is never raised to the start.
        final int newStart = Math.min(start, end);
        // Fields are compared by parsed value, so text that already parses to the clamped number
        // is left alone. Non-numeric text parses as 1, so it stays untouched whenever the clamped
        // value is 1.
        if (parseField(startField) != newStart) {
            final String newStartString = Integer.toString(newStart);
            startField.setText(newStartString);
        }
        if (parseField(endField) != end) {
            final String newEndString = Integer.toString(end);
            endField.setText(newEndString);
        }
    }

    /**
     * Returns the number entered in the field box, or 1 if something went wrong
     *
     * @param field field box to parse
     * @return number entered in field box
     */
    private int parseField(final JTextField field) {
        final String text = field.getText();
        // 1 is the fallback for null text and for any text Integer.parseInt rejects, including
        // blank text, spaces, and values outside the int range. Zero and negative numbers pass
        // through unchanged.
        int num = 1;
        if (text != null) {
            try {
                num = Integer.parseInt(text);
            } catch (NumberFormatException ignored) {
            }
        }
        return num;
    }

    /**
     * Sets the selected index
     *
     * @param index index of item to set selected
     */
    public void setSelectedIndex(final int index) {
        selectedIndex = index;
        // An index of -1 or lower disables the all radio. If that radio was selected, the
        // selection moves to the custom radio, so a disabled choice never stays active.
        allRadio.setEnabled(selectedIndex > -1);
        if (!allRadio.isEnabled() && allRadio.isSelected()) customRadio.setSelected(true);
    }

    /**
     * Sets the items to group and sets the range fields to span all items
     *
     * @param items the selected items to group
     */
    public void setItems(final ItemGroup items) {
        this.items = items;
        // Requires the range fields to exist, so createContent must have run. Resets the range to
        // cover every item, for example "1" to "7" for 7 children, or "1" to "0" for none.
        startField.setText(Integer.toString(1));
        endField.setText(Integer.toString(this.items.getChildCount()));
    }

    /**
     * Loads preferences from preference store
     */
    private void loadPreferences() {
        // As in the getters, the flag controls whether each switch case breaks. With the flag at
        // 0, each case sets one selection; otherwise cases fall through and the last assignment
        // reached wins.
        final int firstComparison = LoggerFactory.stopFlag;
        final PreferenceStore prefs = PreferenceStore.getInstance();
        // Defaults when nothing is stored: rangeTextDefault, first check box on, second off, first
        // combo index 0, second combo index 2, and the custom radio.
        rangeTextField.setText(prefs.getStringOrDefault(rangeTextKey, rangeTextDefault));
        firstCheckBox.setSelected(prefs.getBooleanOrDefault(firstCheckKey, true));
        secondCheckBox.setSelected(prefs.getBooleanOrDefault(secondCheckKey, false));
        // Stored values come from getFirstIndex and map back by label: 0 is the default label, 1
        // to 3 are items one to three. Any other number, including -1, falls back to the default
        // label.
        switch (prefs.getIntOrDefault(firstComboKey, 0)) {
            case 0:
                firstCombo.setSelectedItem(firstComboDefault);
                if (firstComparison == 0) break;
            case 3:
                firstCombo.setSelectedItem(firstComboItemThree);
                if (firstComparison == 0) break;
            case 2:
                firstCombo.setSelectedItem(firstComboItemTwo);
                if (firstComparison == 0) break;
            case 1:
                firstCombo.setSelectedItem(firstComboItemOne);
                if (firstComparison == 0) break;
            default:
                firstCombo.setSelectedItem(firstComboDefault);
        }
        switch (prefs.getIntOrDefault(secondComboKey, 2)) {
            case 0:
                secondCombo.setSelectedItem(secondComboItemZero);
                if (firstComparison == 0) break;
            case 1:
                secondCombo.setSelectedItem(secondComboItemOne);
                if (firstComparison == 0) break;
            case 2:
                secondCombo.setSelectedItem(secondComboItemTwo);
                if (firstComparison == 0) break;
            case 3:
                secondCombo.setSelectedItem(secondComboItemThree);
                if (firstComparison == 0) break;
            default:
                secondCombo.setSelectedItem(firstComboDefault);
        }
        // A stored -1 (no radio selected at save time) takes the default case and selects the
        // custom radio.
        switch (prefs.getIntOrDefault(radioKey, RANGE_CUSTOM)) {
            case RANGE_ALL:
                allRadio.setSelected(true);
                if (firstComparison == 0) break;
            case RANGE_FIRST:
                firstRadio.setSelected(true);
                if (firstComparison == 0) break;
            case RANGE_CUSTOM:
                customRadio.setSelected(true);
                if (firstComparison == 0) break;
            default:
                customRadio.setSelected(true);
        }
        // The start and end fields are only left enabled when the range radio is selected. This
        // method never enables them; that is left to the radio listeners.
        if (!firstRadio.isSelected()) {
            endField.setEnabled(false);
            startField.setEnabled(false);
        }
    }

    /**
     * Static accessors with package access let same-package code, such as the listeners built with
     * this dialog, reach private controls without widening their visibility.
     */
    static JTextField getRangeTextField(final ComboPanel panel) {
        return panel.rangeTextField;
    }

    static QCardLayout getCardLayout(final ComboPanel panel) {
        return panel.cardLayout;
    }

    static String getFirstComboDefault() {
        return firstComboDefault;
    }

    static JPanel getCardPanel(final ComboPanel panel) {
        return panel.cardPanel;
    }

    static JTextField getEndField(final ComboPanel panel) {
        return panel.endField;
    }

    static JTextField getStartField(final ComboPanel panel) {
        return panel.startField;
    }

    static void clampFields(final ComboPanel panel) {
        panel.clampFields();
    }

    /**
     * Converts the string to chars, masking the first char of a one-char string
     */
    private static char[] toChars(final String s) {
        // Works on a fresh array from toCharArray, which decode then changes in place.
        final char[] cs = s.toCharArray();
        if (cs.length == 1) {
            // A one-character input is XORed with 'h' here and then XORed again with decode's key
            // for position 0, so single-character constants pass through two transforms.
            cs[0] = (char) (cs[0] ^ 'h');
        }
        return cs;
    }

    /**
     * Decodes an obfuscated string constant with a repeating XOR key
     */
    private static String decode(final char[] cs) {
        int i = 0;
        // Each character is XORed with one of five key characters chosen by its index modulo 5.
        // XOR is its own inverse, so applying the same cycle twice restores the input.
        for (int n = cs.length; i < n; i++) {
            final char c = cs[i];
            switch (i % 5) {
                case 0:
                    cs[i] = (char) (c ^ 'N');
                    break;
                case 1:
                    cs[i] = (char) (c ^ ',');
                    break;
                case 2:
                    cs[i] = (char) (c ^ 'P');
                    break;
                case 3:
                    cs[i] = (char) (c ^ 'r');
                    break;
                default:
                    cs[i] = (char) (c ^ 'h');
                    break;
            }
        }
        // Interning gives equal decoded strings a single shared instance.
        return new String(cs).intern();
    }
}
