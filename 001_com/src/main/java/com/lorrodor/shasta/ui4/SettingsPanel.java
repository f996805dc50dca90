/*
 * Builds a two-button dialog holding a text field, a format combo that shares a row with a
 * swappable unit combo, two check boxes, and a choice of one page, a page range or all pages, and
 * keeps these choices in the PreferenceStore. createContent builds the sections and then calls
 * loadSettings to restore stored values; callers then supply pages with setItemGroup and the
 * current page with setSelectedIndex. The getters, collectItems and saveSettings all read the same
 * widget fields. Listener classes reach private widgets through the static package accessors.
 */
package com.lorrodor.shasta.ui4;



import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.TitledComponentPanel;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;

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

public final class SettingsPanel extends DoubleButtonDialog {

    /**
     * Stored rank constants; of these, only OPTION_FIRST is read, as the fallback format rank in
     * loadSettings.
     */
    private static final int OPTION_FIRST = 0;
    private static final int OPTION_SECOND = 1;
    private static final int OPTION_THIRD = 2;

    /**
     * Preference keys, each built at class load by toXorChars then xorDecode; saveSettings and
     * loadSettings use the same constants, so the key for each value matches on both sides.
     */
    private static final String emptyCardKey = xorDecode(toXorChars(""));
    private static final String textKey = xorDecode(toXorChars(""));
    private static final String comboKey = xorDecode(toXorChars(""));
    private static final String comboKey2 = xorDecode(toXorChars(""));
    private static final String checkKey1 = xorDecode(toXorChars(""));
    private static final String checkKey2 = xorDecode(toXorChars(""));
    private static final String radioKey = xorDecode(toXorChars(""));
    /**
     * Display strings looked up once through QResourceManager when the class loads; the format and
     * unit strings double as combo items, and getFormatIndex and getUnitIndex compare against them
     * with equals to derive ranks.
     */
    private static final String optionDefault = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String optionOne = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String optionThree = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String optionTwo = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String unitOption0 = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String unitOption1 = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String unitOption2 = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String unitOption3 = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String dialogTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String primaryText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String textLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String unitLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String formatLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String textSectionTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String checkLabel1 = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String checkLabel2 = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String checkSectionTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String radioLabel1 = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String radioLabel2 = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String rangeSeparator = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String radioLabel3 = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String radioSectionTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String defaultText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

    /**
     * Pages offered by the dialog; it stays null until setItemGroup runs, and collectItems and
     * clampRange both read it.
     */
    private ItemGroup itemGroup;
    /**
     * Index of the page used in single mode; setSelectedIndex disables that mode when the value is
     * below zero.
     */
    private int selectedIndex;

    private JTextField textField;
    private JComboBox formatCombo;
    private JComboBox unitCombo;
    private JCheckBox checkBox1;
    private JCheckBox checkBox2;
    private JRadioButton radioSingle;
    private JRadioButton radioRange;
    private JTextField rangeStart;
    private JTextField rangeEnd;
    private JRadioButton radioAll;
    /**
     * Card layout for the slot holding the empty card and the unit card; it is exposed together
     * with cardPanel so other classes in the package can flip cards.
     */
    private QCardLayout cardSwitcher;
    private JPanel cardPanel;

    /**
     * Registers a FocusOnShowListener2 for component events and relabels the primary button; every
     * widget field stays null until createContent builds it.
     */
    public SettingsPanel(Frame view) {
        super(view, dialogTitle);
        this.addComponentListener(new FocusOnShowListener2(this));
        this.getPrimaryButton().setText(primaryText);
    }

    public String getTypedText() {
        return textField.getText();
    }

    /**
     * Maps the selected display string to a stored rank: optionDefault 0, optionOne 1, optionThree
     * 2, optionTwo 3, and -1 when nothing matches. The ranks do not follow the combo's display
     * order (optionThree is listed first yet ranks 2), and loadSettings applies the same mapping
     * in reverse. When the flag is zero, the first match returns at once.
     */
    public int getFormatIndex() {
        int truth = LoggerFactory.stopFlag;
        String format = (String) formatCombo.getSelectedItem();
        int rank = -1;
        if (format.equals(optionDefault)) {
            rank = 0;
            if (truth == 0) return rank;
        }
        if (format.equals(optionTwo)) {
            rank = 3;
            if (truth == 0) return rank;
        }
        if (format.equals(optionThree)) {
            rank = 2;
            if (truth == 0) return rank;
        }
        if (format.equals(optionOne)) rank = 1;
        return rank;
    }

    /**
     * Follows the same scheme as getFormatIndex, but here the ranks match the combo order:
     * unitOption0 to unitOption3 give 0 to 3, and anything else gives -1.
     */
    public int getUnitIndex() {
        int truth = LoggerFactory.stopFlag;
        String unit = (String) unitCombo.getSelectedItem();
        int rank = -1;
        if (unit.equals(unitOption0)) {
            rank = 0;
            if (truth == 0) return rank;
        }
        if (unit.equals(unitOption1)) {
            rank = 1;
            if (truth == 0) return rank;
        }
        if (unit.equals(unitOption2)) {
            rank = 2;
            if (truth == 0) return rank;
        }
        if (unit.equals(unitOption3)) rank = 3;
        return rank;
    }

    public boolean isCheckBox1Selected() {
        return checkBox1.isSelected();
    }

    public boolean isCheckBox2Selected() {
        return checkBox2.isSelected();
    }

    /**
     * Builds the page list from whichever radio is selected. Single adds the child at
     * selectedIndex; range reads the 1-based fields and adds each child inclusively, so start 2
     * and end 4 yield indices 1, 2 and 3; all adds every child in order. With no radio selected,
     * the list is empty. setItemGroup must have been called first.
     */
    public List<Page> collectItems() {
        int truth = LoggerFactory.stopFlag;
        // The capacity is the full child count, which is the largest list any branch can build.
        List<Page> items = new ArrayList(itemGroup.getChildCount());
        if (radioSingle.isSelected()) {
            items.add(itemGroup.childAt(selectedIndex));
            if (truth == 0) return items;
        }
        if (radioRange.isSelected()) {
            // Subtract 1 because the fields show 1-based positions; parseField turns unreadable
            // text into 1, so such a field means the first page.
            int from = parseField(rangeStart) - 1;
            int to = parseField(rangeEnd) - 1;
            int index = from;
            // If end is below start, the loop body never runs and the range adds nothing.
            while (index <= to) {
            	items.add(itemGroup.childAt(index));
            	index++;
            	if (truth != 0) return items;
            	if (truth != 0) break;
            }
            if (truth == 0) return items;
        }
        // All mode walks indices from 0 up to the child count minus one.
        if (radioAll.isSelected()) {
            int index = 0;
            while (index < itemGroup.getChildCount()) {
                if (truth != 0) return items;
                items.add(itemGroup.childAt(index));
                index++;
                if (truth == 0) continue;
                break;
            }
        }
        return items;
    }

    /**
     * Writes the current widget state under the same keys loadSettings reads. The radio mode is 0
     * for single, 1 for range, 2 for all, or -1 if none is selected, matching the cases of the
     * radio switch in loadSettings.
     */
    public void saveSettings() {
        int truth = LoggerFactory.stopFlag;
        PreferenceStore store = PreferenceStore.getInstance();
        int mode = -1;
        modeSelection: {
            if (radioSingle.isSelected()) {
                mode = 0;
                if (truth == 0) break modeSelection;
            }
            if (radioRange.isSelected()) {
                mode = 1;
                if (truth == 0) break modeSelection;
            }
            if (radioAll.isSelected()) {
                mode = 2;
            }
        }
        store.setString(textKey, textField.getText());
        // Ranks are stored, not combo positions, so the display order of the items does not affect
        // saved values.
        store.setInt(comboKey, getFormatIndex());
        store.setInt(comboKey2, getUnitIndex());
        store.setBoolean(checkKey1, checkBox1.isSelected());
        store.setBoolean(checkKey2, checkBox2.isSelected());
        store.setInt(radioKey, mode);
        return;
    }

    /**
     * Stacks the text, check and range sections in one column. loadSettings must run last, after
     * every widget field it writes has been created.
     */
    @Override
    protected JComponent createContent() {
        JPanel root = new JPanel(new GridBagLayout());
        GridBagConstraints area = new GridBagConstraints();
        area.gridx = 0;
        area.gridy = 0;
        area.weightx = 1.0D;
        area.weighty = 0.0D;
        area.fill = GridBagConstraints.HORIZONTAL;
        root.add(this.buildTextSection(), area);
        area.gridy += 1;
        // The same insets object is kept for the third row, so both later sections get the theme's
        // section spacing above them.
        area.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
        root.add(this.buildCheckSection(), area);
        area.gridy += 1;
        // Only the range section takes extra vertical space, and it fills in both directions.
        area.weighty = 1.0D;
        area.fill = GridBagConstraints.BOTH;
        root.add(this.buildRangeSection(), area);
        this.loadSettings();
        return root;
    }

    /**
     * Lays out the text field, the format combo and the card slot in one row inside a titled
     * panel; the title gap sets the left inset of the second and third columns.
     */
    protected JPanel buildTextSection() {
        JPanel root = new JPanel(new GridBagLayout());
        GridBagConstraints area = new GridBagConstraints();
        area.gridx = 0;
        area.gridy = 0;
        area.weightx = 0.0D;
        area.weighty = 0.0D;
        area.fill = GridBagConstraints.HORIZONTAL;
        root.add(this.buildTextField(), area);
        area.gridx += 1;
        area.fill = GridBagConstraints.HORIZONTAL;
        area.insets.left = ThemeMetrics.getInstance().getTitleGap();
        root.add(this.buildFormatSection(), area);
        area.gridx += 1;
        area.fill = GridBagConstraints.HORIZONTAL;
        area.insets.left = ThemeMetrics.getInstance().getTitleGap();
        root.add(this.buildCardSection(), area);
        return new TitledComponentPanel(textSectionTitle, root, true);
    }

    /**
     * Places a label above a 15-column text field; the theme line gap is added to the field's top
     * inset.
     */
    protected JPanel buildTextField() {
        JPanel root = new JPanel(new GridBagLayout());
        GridBagConstraints area = new GridBagConstraints();
        area.gridx = 0;
        area.gridy = 0;
        area.weightx = 0.0D;
        area.weighty = 0.0D;
        area.fill = GridBagConstraints.NONE;
        area.anchor = GridBagConstraints.LINE_START;
        root.add(new JLabel(textLabel), area);
        area.gridy += 1;
        area.fill = GridBagConstraints.HORIZONTAL;
        area.insets.top += ThemeMetrics.getInstance().getLineGap();
        this.textField = new JTextField(15);
        root.add(this.textField, area);
        return root;
    }

    /**
     * Places the format combo under its label. Items are added in display order, which differs
     * from the ranks in getFormatIndex.
     */
    protected JPanel buildFormatSection() {
        JPanel root = new JPanel(new GridBagLayout());
        GridBagConstraints area = new GridBagConstraints();
        area.gridx = 0;
        area.gridy = 0;
        area.weightx = 0.0D;
        area.weighty = 0.0D;
        area.fill = GridBagConstraints.NONE;
        area.anchor = GridBagConstraints.LINE_START;
        root.add(new JLabel(formatLabel), area);
        area.gridy += 1;
        area.fill = GridBagConstraints.HORIZONTAL;
        area.insets.top += ThemeMetrics.getInstance().getLineGap();
        this.formatCombo = new JComboBox();
        // DeckSwitcher is attached before the items are added and before loadSettings sets the
        // selection, so it is in place for every later selection change.
        this.formatCombo.addItemListener(new DeckSwitcher(this));
        this.formatCombo.addItem(optionThree);
        this.formatCombo.addItem(optionDefault);
        this.formatCombo.addItem(optionTwo);
        this.formatCombo.addItem(optionOne);
        root.add(this.formatCombo, area);
        return root;
    }

    /**
     * Two cards share one slot: an empty panel and the unit section. The unit section is keyed by
     * optionDefault, so showing the card with that key reveals the unit combo.
     */
    protected JPanel buildCardSection() {
        this.cardSwitcher = new QCardLayout();
        this.cardPanel = new JPanel(this.cardSwitcher);
        this.cardPanel.add(new JPanel(), emptyCardKey);
        this.cardPanel.add(this.buildUnitSection(), optionDefault);
        return this.cardPanel;
    }

    /**
     * Places the unit combo under its label; the item order equals the ranks getUnitIndex returns.
     */
    protected JPanel buildUnitSection() {
        JPanel root = new JPanel(new GridBagLayout());
        GridBagConstraints area = new GridBagConstraints();
        area.gridx = 0;
        area.gridy = 0;
        area.weightx = 0.0D;
        area.weighty = 0.0D;
        area.fill = GridBagConstraints.NONE;
        area.anchor = GridBagConstraints.LINE_START;
        root.add(new JLabel(unitLabel), area);
        area.gridy += 1;
        area.fill = GridBagConstraints.HORIZONTAL;
        area.insets.top += ThemeMetrics.getInstance().getLineGap();
        this.unitCombo = new JComboBox();
        this.unitCombo.addItem(unitOption0);
        this.unitCombo.addItem(unitOption1);
        this.unitCombo.addItem(unitOption2);
        this.unitCombo.addItem(unitOption3);
        root.add(this.unitCombo, area);
        return root;
    }

    /**
     * Places two check boxes side by side in a titled panel, with the second offset by the theme's
     * check icon gap.
     */
    protected JPanel buildCheckSection() {
        JPanel root = new JPanel(new GridBagLayout());
        GridBagConstraints area = new GridBagConstraints();
        area.gridx = 0;
        area.gridy = 0;
        area.weightx = 0.0D;
        area.weighty = 0.0D;
        area.fill = GridBagConstraints.NONE;
        this.checkBox1 = new JCheckBox(checkLabel1);
        root.add(this.checkBox1, area);
        area.gridx += 1;
        area.insets.left += ThemeMetrics.getInstance().getCheckIconGap();
        this.checkBox2 = new JCheckBox(checkLabel2);
        root.add(this.checkBox2, area);
        return new TitledComponentPanel(checkSectionTitle, root, true);
    }

    /**
     * Lays out three radios, made mutually exclusive by one ButtonGroup, on three rows. Single
     * spans four columns; range is followed by the start field, the separator label and the end
     * field; all goes back to column 0.
     */
    protected JPanel buildRangeSection() {
        JPanel root = new JPanel(new GridBagLayout());
        ButtonGroup group = new ButtonGroup();
        GridBagConstraints area = new GridBagConstraints();
        area.gridwidth = 4;
        area.gridheight = 1;
        area.weightx = 0.0D;
        area.fill = GridBagConstraints.NONE;
        area.anchor = GridBagConstraints.LINE_START;
        area.gridx = 0;
        area.gridy = 0;
        area.insets = new Insets(0, 0, 0, 0);
        this.radioSingle = new JRadioButton(radioLabel1);
        this.radioSingle.addActionListener(new AllRadioListener(this));
        root.add(this.radioSingle, area);
        group.add(this.radioSingle);
        area.gridy += 1;
        area.gridwidth = 1;
        // This top gap stays in the insets, so the all row gets it too.
        area.insets.top += ThemeMetrics.getInstance().getVerticalGap();
        this.radioRange = new JRadioButton(radioLabel2);
        this.radioRange.addActionListener(new RangeRadioListener(this));
        root.add(this.radioRange, area);
        group.add(this.radioRange);
        area.gridx += 1;
        // The left spacing is added once here and kept for the separator and the end field, then
        // reset to 0 for the all row.
        area.insets.left += ThemeMetrics.getInstance().getLabelSpacing().width;
        this.rangeStart = new JTextField(3);
        // Both range fields get their own FocusLostAdapter bound to this dialog.
        this.rangeStart.addFocusListener(new FocusLostAdapter(this));
        root.add(this.rangeStart, area);
        area.gridx += 1;
        root.add(new JLabel(rangeSeparator), area);
        area.gridx += 1;
        this.rangeEnd = new JTextField(3);
        this.rangeEnd.addFocusListener(new FocusLostAdapter(this));
        root.add(this.rangeEnd, area);
        area.gridx = 0;
        area.gridy += 1;
        area.insets.left = 0;
        this.radioAll = new JRadioButton(radioLabel3);
        this.radioAll.addActionListener(new AllRadioListener(this));
        root.add(this.radioAll, area);
        group.add(this.radioAll);
        return new TitledComponentPanel(radioSectionTitle, root, true);
    }

    /**
     * Forces both range fields into 1 to the child count and keeps start no greater than end,
     * rewriting a field only when its parsed value differs. Example with 10 children: start 0 and
     * end 15 become 1 and 10; start 7 and end 3 become 3 and 3. With zero children, both bounds
     * become 0.
     */
    private void clampRange() {
        int remaining = itemGroup.getChildCount();
        int lower = Math.min(Math.max(parseField(rangeStart), 1), remaining);
        int upper = Math.min(Math.max(parseField(rangeEnd), 1), remaining);
        // Start takes the smaller of the two clamped values, so a start above end is pulled down
        // to end.
        int temp = Math.min(lower, upper);
        if (parseField(rangeStart) != temp) {
            this.rangeStart.setText(Integer.toString(temp));
        }
        if (parseField(rangeEnd) != upper) {
            this.rangeEnd.setText(Integer.toString(upper));
        }
    }

    /**
     * Returns the field's integer, or 1 when the text is null or not a valid integer, so "abc"
     * gives 1. Negative numbers pass through unchanged and are left to clampRange.
     */
    private int parseField(JTextField field) {
        String input = field.getText();
        int value = 1;
        if (input != null) try {
            value = Integer.parseInt(input);
        } catch (NumberFormatException failure) {
            // ignore
        }
        return value;
    }

    /**
     * A negative index disables single mode; if single was selected, the selection moves to all,
     * so a disabled choice does not stay selected.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        this.radioSingle.setEnabled(selectedIndex > -1);
        if (!this.radioSingle.isEnabled() && this.radioSingle.isSelected()) {
            this.radioAll.setSelected(true);
        }
    }

    /**
     * Sets the page source and resets the range to cover every page, from 1 to the child count. It
     * writes the range fields, so the widgets must already exist.
     */
    public void setItemGroup(ItemGroup group) {
        this.itemGroup = group;
        this.rangeStart.setText(Integer.toString(1));
        this.rangeEnd.setText(Integer.toString(this.itemGroup.getChildCount()));
    }

    /**
     * Fills the widgets from the store, falling back to the default text, first box on, second box
     * off, format rank 0, unit rank 2 and mode 2 (all). Each case maps a stored rank back to the
     * item or radio that getFormatIndex, getUnitIndex or saveSettings derived it from; with a zero
     * flag, each case breaks after setting its value.
     */
    private void loadSettings() {
        int truth = LoggerFactory.stopFlag;
        PreferenceStore store = PreferenceStore.getInstance();
        this.textField.setText(store.getStringOrDefault(textKey, defaultText));
        this.checkBox1.setSelected(store.getBooleanOrDefault(checkKey1, true));
        this.checkBox2.setSelected(store.getBooleanOrDefault(checkKey2, false));
        switch (store.getIntOrDefault(comboKey, OPTION_FIRST)) {
            case 0: {
                this.formatCombo.setSelectedItem(optionDefault);
                if (truth == 0) break;
            }
            case 3: {
                this.formatCombo.setSelectedItem(optionTwo);
                if (truth == 0) break;
            }
            case 2: {
                this.formatCombo.setSelectedItem(optionThree);
                if (truth == 0) break;
            }
            case 1: {
                this.formatCombo.setSelectedItem(optionOne);
                if (truth == 0) break;
            }
            default: {
                this.formatCombo.setSelectedItem(optionDefault);
            }
        }
        switch (store.getIntOrDefault(comboKey2, 2)) {
            case 0: {
                this.unitCombo.setSelectedItem(unitOption0);
                if (truth == 0) break;
            }
            case 1: {
                this.unitCombo.setSelectedItem(unitOption1);
                if (truth == 0) break;
            }
            case 2: {
                this.unitCombo.setSelectedItem(unitOption2);
                if (truth == 0) break;
            }
            case 3: {
                this.unitCombo.setSelectedItem(unitOption3);
                if (truth == 0) break;
            }
            default: {
                this.unitCombo.setSelectedItem(optionDefault);
            }
        }
        switch (store.getIntOrDefault(radioKey, 2)) {
            case 0: {
                this.radioSingle.setSelected(true);
                if (truth == 0) break;
            }
            case 1: {
                this.radioRange.setSelected(true);
                if (truth == 0) break;
            }
            case 2: {
                this.radioAll.setSelected(true);
                if (truth == 0) break;
            }
            default: {
                this.radioAll.setSelected(true);
            }
        }
        // The range fields start disabled unless range mode was restored.
        if (!this.radioRange.isSelected()) {
            this.rangeEnd.setEnabled(false);
            this.rangeStart.setEnabled(false);
        }
    }

    // Package-level access to the dialog's state.
    static JTextField getTextField(SettingsPanel panel) {
        return panel.textField;
    }

    static QCardLayout getCardSwitcher(SettingsPanel panel) {
        return panel.cardSwitcher;
    }

    static String getOptionDefault() {
        return optionDefault;
    }

    static JPanel getCardPanel(SettingsPanel panel) {
        return panel.cardPanel;
    }

    static JTextField getRangeEnd(SettingsPanel panel) {
        return panel.rangeEnd;
    }

    static JTextField getRangeStart(SettingsPanel panel) {
        return panel.rangeStart;
    }

    /**
     * Lets other classes in the package run the private clampRange on a given dialog.
     */
    static void clampRangeOf(SettingsPanel panel) {
        panel.clampRange();
    }

    /**
     * Returns the string's characters, XOR-ing the character with 47 only when the input has
     * length one; longer inputs pass through unchanged to xorDecode.
     */
    private static char[] toXorChars(String value) {
        char[] cache = value.toCharArray();
        if (cache.length == 1) {
            cache[0] = (char) (cache[0] ^ 47);
        }
        return cache;
    }

    /**
     * XORs each character in place with a mask that cycles every five positions through 97, 94,
     * 116, 127 and 47. For example, position 7 gives 7 % 5 = 2, so that character uses mask 116.
     */
    private static String xorDecode(char[] cache) {
        int length;
        int i = 0;
        while (i < (length = cache.length)) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 127;
                    break;
                default:
                    mask = 47;
                    break;
            }
            cache[i] = (char) (cache[i] ^ mask);
            ++i;
        }
        // Interning makes equal decoded strings share one instance.
        return new String(cache).intern();
    }
}
