/*
 * Builds a two-button dialog that collects search options: a query string, a page mode and a scope
 * mode from two combo boxes, two check boxes, and a choice between one item, a typed 1-based
 * range, or every child of an ItemGroup. createContent assembles three stacked sections and only
 * then restores the last-used values from PreferenceStore, so every widget exists before
 * loadPreferences touches it. Callers must hand over an ItemGroup through setModel, and usually an
 * index through setSelectedIndex, before reading getSelectedPages. savePreferences writes the
 * current choices back under the same keys loadPreferences reads, using the same integer codes for
 * the modes and the range choice.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.widgets.TitledPanel;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.view.ItemGroup;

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

public class SearchOptionsDialog extends TwoButtonDialog {

        /**
         * Fallback code for the page-mode preference; loadPreferences maps a missing value to 0,
         * which selects the pageModeCurrent entry.
         */
        private static final int MODE_NONE = 0;
        private static final int MODE_FIRST = 1;

        private static final int MODE_RANGE = 2;
        /**
         * Preference keys and display strings are static finals assigned once in the static
         * initializer, so they are ready before the constructor passes dialogTitle to the
         * superclass.
         */
        private static final String textKey;
        private static final String modeKey;
        private static final String scopeKey;
        private static final String flagOneKey;
        private static final String flagTwoKey;
        private static final String rangeKey;

        private static final String pageModeAll;
        private static final String pageModeFirst;
        private static final String pageModeLast;
        private static final String pageModeCurrent;
        private static final String scopeModeAll;
        private static final String scopeModeSelection;
        private static final String scopeModeSection;
        private static final String scopeModeCustom;
        private static final String dialogTitle;
        private static final String confirmText;
        private static final String queryLabelText;
        private static final String scopeModeLabelText;
        private static final String pageModeLabelText;
        private static final String topPanelTitle;
        private static final String flagOneText;
        private static final String flagTwoText;
        private static final String flagsTitle;
        private static final String allText;
        private static final String rangeText;
        private static final String toText;
        private static final String defaultText;
        private static final String rangeTitle;
        private static final String defaultQuery;
        private static final String emptyCardKey;
        /**
         * Source of the children returned by getSelectedPages and of the item count used by
         * clampRange; it stays null until setModel is called.
         */
        private ItemGroup model;
        /**
         * Index of the single child that getSelectedPages returns when allRadio is chosen; a value
         * of -1 or less disables that radio button.
         */
        private int selectedIndex;
        private JTextField textField;
        private JComboBox pageModeBox;
        private JComboBox scopeModeBox;
        private JCheckBox flagOneBox;
        private JCheckBox flagTwoBox;
        private JRadioButton allRadio;
        private JRadioButton rangeRadio;
        private JTextField startField;
        private JTextField endField;
        private JRadioButton defaultRadio;
        private QCardLayout panelLayout;
        private JPanel scopePanel;
        /**
         * The title goes to the superclass constructor, and the confirm button text is replaced
         * after it has been created there.
         */
        public SearchOptionsDialog(Frame frame) {
            super(frame, dialogTitle);
            addComponentListener(new com.lorrodor.shasta.ui3.FocusOnShowListener(this));
            getConfirmButton().setText(confirmText);
        }

        public String getQueryText() {
            return textField.getText();
        }
        /**
         * Maps the selected combo entry to an int code: current gives 0, all gives 1, first gives
         * 2, last gives 3, and an unmatched entry gives -1. loadPreferences uses the same codes in
         * reverse. When LoggerFactory.stopFlag is zero, the first matching label returns at once.
         */
        public int getPageMode() {
            int i = LoggerFactory.stopFlag;
            String mode = (String) pageModeBox.getSelectedItem();
            int value = -1;
            if (mode.equals(pageModeCurrent)) {
                value = 0;
                if (i == 0) {
                    return value;
                }
            }
            if (mode.equals(pageModeLast)) {
                value = 3;
                if (i == 0) {
                    return value;
                }
            }
            if (mode.equals(pageModeFirst)) {
                value = 2;
                if (i == 0) {
                    return value;
                }
            }
            if (mode.equals(pageModeAll)) {
                value = 1;
            }
            return value;
        }
        /**
         * Maps the scope entry to all = 0, selection = 1, section = 2, custom = 3, or -1 when
         * nothing matches; these are the codes stored under scopeKey and read back by
         * loadPreferences.
         */
        public int getScopeMode() {
            int outerIndex = LoggerFactory.stopFlag;
            String currentMode = (String) scopeModeBox.getSelectedItem();
            int result = -1;
            if (currentMode.equals(scopeModeAll)) {
                result = 0;
                if (outerIndex == 0) {
                    return result;
                }
            }
            if (currentMode.equals(scopeModeSelection)) {
                result = 1;
                if (outerIndex == 0) {
                    return result;
                }
            }
            if (currentMode.equals(scopeModeSection)) {
                result = 2;
                if (outerIndex == 0) {
                    return result;
                }
            }
            if (currentMode.equals(scopeModeCustom)) {
                result = 3;
            }
            return result;
        }
        public boolean isFlagOne() {
            return flagOneBox.isSelected();
        }

        public boolean isFlagTwo() {
            return flagTwoBox.isSelected();
        }
        /**
         * The list is sized to the model's child count and filled according to whichever radio
         * button is selected. With no radio button selected it comes back empty. The model must
         * already be set through setModel.
         */
        public List getSelectedPages() {
            int startIndex = LoggerFactory.stopFlag;
            List result = new ArrayList(model.getChildCount());
            // This choice returns exactly one child, the one at selectedIndex, not the whole
            // group.
            if (allRadio.isSelected()) {
                result.add(model.getChildAt(selectedIndex));
                if (startIndex == 0) {
                    return result;
                }
            }
            if (rangeRadio.isSelected()) {
                // The fields hold 1-based inclusive bounds, converted here to 0-based indices. For
                // example, start "2" and end "4" give indices 1 to 3, so three children are
                // returned. If end is below start, nothing is added.
                int startPage = parseField(startField) - 1;
                int endPage = parseField(endField) - 1;

                int i = startPage;
                while (i <= endPage) {
                    result.add(model.getChildAt(i));

                    i++;
                    if (startIndex != 0) {
                        return result;
                    }
                    if (startIndex != 0) {
                        break;
                    }
                }
                if (startIndex == 0) {
                    return result;
                }
            }
            // Adds every child from index 0 up to getChildCount() - 1, in order; an empty model
            // yields an empty list.
            if (defaultRadio.isSelected()) {
                int i = 0;
                do {
                    if (i >= model.getChildCount()) {
                        break;
                    }
                    if (startIndex != 0) {
                        return result;
                    }
                    result.add(model.getChildAt(i));
                    i++;
                } while (startIndex == 0);
            }
            return result;
        }
        /**
         * Stores the query, both mode codes, both flags and a range code: 0 for allRadio, 1 for
         * rangeRadio, 2 for defaultRadio, or -1 if none is selected. loadPreferences treats -1
         * like 2. The early-return branches write the same six values as the tail of the method.
         */
        public void savePreferences() {
            int startIndex = LoggerFactory.stopFlag;
            PreferenceStore store = PreferenceStore.getInstance();
            int value = -1;
            if (allRadio.isSelected()) {
                value = 0;
                if (startIndex == 0) {
                    store.setString(textKey, textField.getText());
                    store.setInt(modeKey, getPageMode());
                    store.setInt(scopeKey, getScopeMode());
                    store.setBoolean(flagOneKey, flagOneBox.isSelected());
                    store.setBoolean(flagTwoKey, flagTwoBox.isSelected());
                    store.setInt(rangeKey, value);
                    return;
                }
            }
            if (rangeRadio.isSelected()) {
                value = 1;
                if (startIndex == 0) {
                    store.setString(textKey, textField.getText());
                    store.setInt(modeKey, getPageMode());
                    store.setInt(scopeKey, getScopeMode());
                    store.setBoolean(flagOneKey, flagOneBox.isSelected());
                    store.setBoolean(flagTwoKey, flagTwoBox.isSelected());
                    store.setInt(rangeKey, value);
                    return;
                }
            }
            if (defaultRadio.isSelected()) {
                value = 2;
            }
            store.setString(textKey, textField.getText());
            store.setInt(modeKey, getPageMode());
            store.setInt(scopeKey, getScopeMode());
            store.setBoolean(flagOneKey, flagOneBox.isSelected());
            store.setBoolean(flagTwoKey, flagTwoBox.isSelected());
            store.setInt(rangeKey, value);
        }

        /**
         * Lays out three rows in one column: top options, flags, then the range section. The range
         * row gets weighty 1.0 and BOTH fill, so it takes any extra height. loadPreferences must
         * run last because it reads and sets the widgets the create methods have just built.
         */
        @Override
        protected JComponent createContent() {
            JPanel contentPanel = new JPanel(new GridBagLayout());
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.weightx = 1.0;
            constraints.weighty = 0.0;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            contentPanel.add(createTopPanel(), constraints);
            constraints.gridy++;
            // The constraints object is reused, so this top inset also applies to the range row
            // added below, giving both lower sections the same spacing.
            constraints.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
            contentPanel.add(createFlagsPanel(), constraints);
            constraints.gridy++;
            constraints.weighty = 1.0;
            constraints.fill = GridBagConstraints.BOTH;
            contentPanel.add(createRangePanel(), constraints);
            loadPreferences();
            return contentPanel;
        }
        /**
         * Places the query, page-mode and scope panels side by side in columns 0, 1 and 2. Each
         * later column is pushed right by the theme's section-spacing height.
         */
        protected JPanel createTopPanel() {
            JPanel part1 = new JPanel(new GridBagLayout());
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            part1.add(createQueryPanel(), constraints);
            constraints.gridx++;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            // Each new GridBagConstraints has its own Insets instance, and GridBagLayout copies
            // the constraints on add, so changing insets here does not affect components already
            // added.
            constraints.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
            part1.add(createModePanel(), constraints);
            constraints.gridx++;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
            part1.add(createScopePanel(), constraints);
            return new TitledPanel(topPanelTitle, part1, true);
        }
        protected JPanel createQueryPanel() {
            JPanel part = new JPanel(new GridBagLayout());
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            constraints.fill = GridBagConstraints.NONE;
            constraints.anchor = GridBagConstraints.LINE_START;
            part.add(new JLabel(queryLabelText), constraints);
            constraints.gridy++;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.insets.top = ThemeMetrics.getInstance().getTitleGap();
            // textField is created here and must exist before loadPreferences sets its text.
            textField = new JTextField(15);
            part.add(textField, constraints);
            return part;
        }
        protected JPanel createModePanel() {
            JPanel part = new JPanel(new GridBagLayout());
            GridBagConstraints g = new GridBagConstraints();
            g.gridx = 0;
            g.gridy = 0;
            g.weightx = 0.0;
            g.weighty = 0.0;
            g.fill = GridBagConstraints.NONE;
            g.anchor = GridBagConstraints.LINE_START;
            part.add(new JLabel(pageModeLabelText), g);
            g.gridy++;
            g.fill = GridBagConstraints.HORIZONTAL;
            g.insets.top = ThemeMetrics.getInstance().getTitleGap();
            // The listener is attached before any item is added. Adding the first item to an empty
            // combo box selects it, so the listener also sees that initial selection of
            // pageModeFirst.
            pageModeBox = new JComboBox();
            pageModeBox.addItemListener(new com.lorrodor.shasta.ui3.CardSelectListener(this));
            pageModeBox.addItem(pageModeFirst);
            pageModeBox.addItem(pageModeCurrent);
            pageModeBox.addItem(pageModeLast);
            pageModeBox.addItem(pageModeAll);
            part.add(pageModeBox, g);

            return part;
        }
        /**
         * A card layout holding two cards: an empty panel under emptyCardKey and the scope-mode
         * panel under the card name pageModeCurrent. getDefaultValue exposes the same string, so
         * other code can name that card.
         */
        protected JPanel createScopePanel() {
            panelLayout = new QCardLayout();
            scopePanel = new JPanel(panelLayout);
            scopePanel.add(new JPanel(), emptyCardKey);
            scopePanel.add(createScopeModePanel(), pageModeCurrent);

            return scopePanel;
        }
        protected JPanel createScopeModePanel() {
            JPanel part = new JPanel(new GridBagLayout());
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            constraints.fill = GridBagConstraints.NONE;
            constraints.anchor = GridBagConstraints.LINE_START;
            part.add(new JLabel(scopeModeLabelText), constraints);
            constraints.gridy++;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.insets.top = ThemeMetrics.getInstance().getTitleGap();
            // scopeModeBox is only reachable through the card added in createScopePanel, but it is
            // always created, so getScopeMode and loadPreferences can use it whichever card is
            // shown.
            scopeModeBox = new JComboBox();
            scopeModeBox.addItem(scopeModeAll);
            scopeModeBox.addItem(scopeModeSelection);
            scopeModeBox.addItem(scopeModeSection);
            scopeModeBox.addItem(scopeModeCustom);
            part.add(scopeModeBox, constraints);

            return part;
        }
        protected JPanel createFlagsPanel() {
            JPanel part = new JPanel(new GridBagLayout());
            GridBagConstraints g = new GridBagConstraints();
            g.gridx = 0;
            g.gridy = 0;
            g.weightx = 0.0;
            g.weighty = 0.0;
            g.fill = GridBagConstraints.NONE;
            flagOneBox = new JCheckBox(flagOneText);
            part.add(flagOneBox, g);
            g.gridx++;
            g.insets.left = ThemeMetrics.getInstance().getVerticalGap();
            flagTwoBox = new JCheckBox(flagTwoText);
            part.add(flagTwoBox, g);

            return new TitledPanel(flagsTitle, part, true);
        }
        /**
         * Row 0 holds allRadio across four columns. Row 1 holds rangeRadio, start field, the "to"
         * label and end field. Row 2 holds defaultRadio. The ButtonGroup keeps the three radio
         * buttons mutually exclusive.
         */
        protected JPanel createRangePanel() {
            JPanel part = new JPanel(new GridBagLayout());
            ButtonGroup buttons = new ButtonGroup();
            GridBagConstraints g = new GridBagConstraints();
            g.gridwidth = 4;
            g.gridheight = 1;
            g.weightx = 0.0;
            g.fill = GridBagConstraints.NONE;
            g.anchor = GridBagConstraints.LINE_START;
            g.gridx = 0;
            g.gridy = 0;
            g.insets = new Insets(0, 0, 0, 0);
            allRadio = new JRadioButton(allText);
            allRadio.addActionListener(new DisableButtonsAction(this));
            part.add(allRadio, g);
            buttons.add(allRadio);
            g.gridy = 1;
            g.gridwidth = 1;
            // From here the insets keep a vertical gap above each later row. The left title gap
            // added for the range fields is reset to 0 before defaultRadio.
            g.insets.top = ThemeMetrics.getInstance().getVerticalGap();
            rangeRadio = new JRadioButton(rangeText);
            rangeRadio.addActionListener(new EnableButtonsAction(this));
            part.add(rangeRadio, g);
            buttons.add(rangeRadio);
            g.gridx = 1;
            g.insets.left = ThemeMetrics.getInstance().getTitleGap();
            startField = new JTextField(3);
            // Both range fields get focus listeners built with this dialog, which package code can
            // use to reach the fields and clampRangeOf through the static accessors below.
            startField.addFocusListener(new FocusLossHandler(this));
            part.add(startField, g);
            g.gridx = 2;
            part.add(new JLabel(toText), g);
            g.gridx = 3;
            endField = new JTextField(3);
            endField.addFocusListener(new com.lorrodor.shasta.ui3.FocusLossMonitor(this));
            part.add(endField, g);
            g.gridx = 0;
            g.gridy = 2;
            g.insets.left = 0;
            defaultRadio = new JRadioButton(defaultText);
            defaultRadio.addActionListener(new com.lorrodor.shasta.ui3.DisableButtonsHandler(this));
            part.add(defaultRadio, g);
            buttons.add(defaultRadio);

            return new TitledPanel(rangeTitle, part, true);
        }
        /**
         * Clamps both range fields into 1..childCount and then forces start to be no greater than
         * end. For example, with 10 children, start "0" and end "15" become 1 and 10, while start
         * "8" and end "3" become 3 and 3. A field is rewritten only when its parsed value changes,
         * so non-numeric text, which parses as 1, stays as typed when 1 is in range. With 0
         * children, both values end at 0.
         */
        private void clampRange() {
            int count = model.getChildCount();
            int start = Math.max(parseField(startField), 1);
            start = Math.min(start, count);
            int end = Math.max(parseField(endField), 1);
            end = Math.min(end, count);
            start = Math.min(start, end);

            if (parseField(startField) != start) {
                startField.setText(Integer.toString(start));
            }
            if (parseField(endField) != end) {
                endField.setText(Integer.toString(end));
            }
        }
        /**
         * Returns the parsed integer, or 1 when the text is null or not a valid int, for example
         * "abc". Negative numbers and zero pass through unchanged, and the callers clamp or adjust
         * them.
         */
        private int parseField(JTextField field) {
            String text = field.getText();
            int page = 1;

            if (text != null) {
                try {
                    page = Integer.parseInt(text);
                } catch (NumberFormatException ignored) {
                    page = 1;
                }
            }
            return page;
        }
        /**
         * Enables allRadio only for an index of 0 or more. If it becomes disabled while selected,
         * the selection moves to defaultRadio, and the ButtonGroup then clears allRadio.
         */
        public void setSelectedIndex(int index) {
            selectedIndex = index;
            allRadio.setEnabled(selectedIndex > -1);
            if (!allRadio.isEnabled() && allRadio.isSelected()) {
                defaultRadio.setSelected(true);
            }
        }
        /**
         * Resets the range fields to cover every child, 1 to getChildCount(). This must be called
         * before getSelectedPages or clampRange, which both dereference the model.
         */
        public void setModel(com.lorrodor.shasta.view.ItemGroup model) {
            this.model = model;
            startField.setText(Integer.toString(1));
            endField.setText(Integer.toString(this.model.getChildCount()));
        }
        /**
         * Reads stored values with defaults: the built-in defaultQuery text, flag one on, flag two
         * off, page-mode code 0 (current), scope code 2 (section) and range code 2 (defaultRadio).
         * Each switch mirrors the codes written by savePreferences. When LoggerFactory.stopFlag is
         * zero, each case breaks after setting its one item.
         */
        private void loadPreferences() {
            int i = LoggerFactory.stopFlag;
            PreferenceStore store = PreferenceStore.getInstance();
            textField.setText(store.getStringOrDefault(textKey, defaultQuery));
            flagOneBox.setSelected(store.getBooleanOrDefault(flagOneKey, true));
            flagTwoBox.setSelected(store.getBooleanOrDefault(flagTwoKey, false));
            switch (store.getIntOrDefault(modeKey, MODE_NONE)) {
                case 0: {
                    pageModeBox.setSelectedItem(pageModeCurrent);
                    if (i == 0) break;
                }
                case 3: {
                    pageModeBox.setSelectedItem(pageModeLast);
                    if (i == 0) break;
                }
                case 2: {
                    pageModeBox.setSelectedItem(pageModeFirst);
                    if (i == 0) break;
                }
                case 1: {
                    pageModeBox.setSelectedItem(pageModeAll);
                    if (i == 0) break;
                }
                default: {
                    pageModeBox.setSelectedItem(pageModeCurrent);
                }
            }
            switch (store.getIntOrDefault(scopeKey, 2)) {
                case 0: {
                    scopeModeBox.setSelectedItem(scopeModeAll);
                    if (i == 0) break;
                }
                case 1: {
                    scopeModeBox.setSelectedItem(scopeModeSelection);
                    if (i == 0) break;
                }
                case 2: {
                    scopeModeBox.setSelectedItem(scopeModeSection);
                    if (i == 0) break;
                }
                case 3: {
                    scopeModeBox.setSelectedItem(scopeModeCustom);
                    if (i == 0) break;
                }
                default: {
                    scopeModeBox.setSelectedItem(pageModeCurrent);
                }
            }
            switch (store.getIntOrDefault(rangeKey, 2)) {
                case 0: {
                    allRadio.setSelected(true);
                    if (i == 0) break;
                }
                case 1: {
                    rangeRadio.setSelected(true);
                    if (i == 0) break;
                }
                case 2: {
                    defaultRadio.setSelected(true);
                    if (i == 0) break;
                }
                // Unknown range codes, including the -1 that savePreferences writes when no radio
                // is selected, fall back to defaultRadio.
                default: {
                    defaultRadio.setSelected(true);
                }
            }
            // The range fields are editable only while rangeRadio is the restored choice.
            if (!rangeRadio.isSelected()) {
                endField.setEnabled(false);
                startField.setEnabled(false);
            }
        }

        /**
         * Static accessors give other classes in the package access to this dialog's private
         * widgets, card layout and clamping logic without widening their visibility.
         */
        static JTextField getTextField(SearchOptionsDialog searchOptionsDialog) {
            return searchOptionsDialog.textField;
        }

        static QCardLayout getPanelLayout(SearchOptionsDialog searchOptionsDialog) {
            return searchOptionsDialog.panelLayout;
        }

        static String getDefaultValue() {
            return pageModeCurrent;
        }

        static JPanel getScopePanel(SearchOptionsDialog searchOptionsDialog) {
            return searchOptionsDialog.scopePanel;
        }

        static JTextField getEndField(SearchOptionsDialog searchOptionsDialog) {
            return searchOptionsDialog.endField;
        }

        static JTextField getStartField(SearchOptionsDialog searchOptionsDialog) {
            return searchOptionsDialog.startField;
        }

        static void clampRangeOf(SearchOptionsDialog searchOptionsDialog) {
            searchOptionsDialog.clampRange();
        }

    /**
     * XORs each character in place with a key that repeats every five positions, cycling through
     * 108, 27, 32, 33 and 10, then builds an interned String. The array passed in is overwritten.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Converts the string to a char array; a one-character string first has that character XORed
     * with 10 before xorDecode applies its own key.
     */
    private static char[] toXorChars(String str) {
        char[] t = str.toCharArray();
        if (t.length == 1)
            t[0] ^= 10;
        return t;
    }
    static {
        // Preference keys are stored encoded
        modeKey = xorDecode(toXorChars(""));
        // Each key is computed once at class load, so every dialog instance shares the same key
        // strings.
        rangeKey = xorDecode(toXorChars(""));
        flagOneKey = xorDecode(toXorChars(""));
        scopeKey = xorDecode(toXorChars(""));
        emptyCardKey = xorDecode(toXorChars(""));
        textKey = xorDecode(toXorChars(""));
        flagTwoKey = xorDecode(toXorChars(""));
        // Display texts are looked up by encoded resource keys
        pageModeCurrent = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        pageModeAll = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        pageModeFirst = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        pageModeLast = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        scopeModeAll = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        scopeModeSelection = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        scopeModeSection = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        scopeModeCustom = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        dialogTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        confirmText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        queryLabelText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        scopeModeLabelText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        pageModeLabelText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        topPanelTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        flagOneText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        flagTwoText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        flagsTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        allText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        rangeText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        toText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        defaultText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        rangeTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        defaultQuery = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    }

    }
