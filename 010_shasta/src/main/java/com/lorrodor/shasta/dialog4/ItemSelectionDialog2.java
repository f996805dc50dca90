/*
 * Shows a dialog with a titled group of two check boxes and a titled group of three radio buttons:
 * current item, a numbered range, or all items. getSelectedItems turns that choice into a list of
 * items from an ItemContainer. The check-box states and the chosen mode are read from Preferences
 * when the panels are built, and saveSettings writes them back. setItems and setSelectedIndex
 * touch the radio buttons and range fields, so they need the components to exist, and
 * getSelectedItems needs items to be set. Static accessors let other classes in the package reach
 * the first check box and the range fields and trigger clamping.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.shasta.resource.QResourceManager;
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
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Dialog with two option check boxes and a choice between the current item,
 * a range of items or all items. The choices are stored in the preferences.
 */
public class ItemSelectionDialog2 extends TwoButtonDialog2 {

    /**
     * These are the mode codes stored under prefSelectedMode. createRadioPanel maps them back to a
     * radio button and treats any other stored value like MODE_ALL through its default case.
     */
    private final static int MODE_CURRENT = 0;
    private final static int MODE_RANGE = 1;
    private final static int MODE_ALL = 2;

    /**
     * These are preference keys. toXorChars alters only one-char input before fromXorChars
     * transforms it.
     */
    private final static String prefFirstFlag = fromXorChars(toXorChars(""));

    private final static String prefSecondFlag = fromXorChars(toXorChars(""));

    private final static String prefSelectedMode = fromXorChars(toXorChars(""));

    /**
     * These labels are looked up once, at class initialization, so later changes to the resources
     * are not picked up.
     */
    private final static String dialogTitle = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    private final static String hintText = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    private final static String firstCheckLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    private final static String secondCheckLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    private final static String checkGroupTitle = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    private final static String currentRadioLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    private final static String rangeRadioLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    private final static String rangeSeparatorLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    private final static String allRadioLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    private final static String radioGroupTitle = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    /**
     * The item source, null until setItems runs. getSelectedItems and clampRange both dereference
     * it.
     */
    private ItemContainer items;

    /**
     * The 0-based index of the current item. setSelectedIndex disables the current choice when
     * this is negative.
     */
    private int selectedIndex;

    private JCheckBox firstCheckBox;

    private JCheckBox secondCheckBox;

    private JRadioButton currentRadio;

    private JRadioButton rangeRadio;

    private JTextField rangeStartField;

    private JTextField rangeEndField;

    private JRadioButton allRadio;

    public ItemSelectionDialog2(Frame owner) {
        super(owner, dialogTitle);
        addComponentListener(new ItemSelectionComponentListener(this));
        // Replaces the OK button's text with the hint string.
        getOkButton().setText(hintText);
    }

    public boolean isFirstChecked() {
        return firstCheckBox.isSelected();
    }

    public boolean isSecondChecked() {
        return secondCheckBox.isSelected();
    }

    /**
     * Returns a new list, sized to the child count. With the flag at zero, the current mode yields
     * the single item at selectedIndex. The range mode yields the items from the 1-based start
     * field to the end field inclusive. The all mode yields every child in order. If no radio is
     * selected, the list is empty. Range values are not clamped here; they rely on clampRange
     * having kept them within 1 to the child count.
     */
    public List getSelectedItems() {
        int controlFlag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
        List selectedItems = new ArrayList(items.getChildCount());
        if (currentRadio.isSelected()) {
            selectedItems.add(items.getItemAt(selectedIndex));
            if (controlFlag == 0) {
                return selectedItems;
            }
        }
        if (rangeRadio.isSelected()) {
            // Converts the 1-based field values to 0-based indexes. For example, fields 2 and 4
            // give indexes 1, 2 and 3, while fields 4 and 2 give an empty list. Non-numeric text
            // reads as 1.
            int start = readRangeValue(rangeStartField) - 1;
            int end = readRangeValue(rangeEndField) - 1;
            for (int i = start; i <= end; i++) {
                selectedItems.add(items.getItemAt(i));
                if (controlFlag != 0) {
                    return selectedItems;
                }
            }
            if (controlFlag == 0) {
                return selectedItems;
            }
        }
        if (allRadio.isSelected()) {
            int i = 0;
            while (i < items.getChildCount()) {
                if (controlFlag != 0) {
                    return selectedItems;
                }
                selectedItems.add(items.getItemAt(i));
                i++;
                if (controlFlag != 0) {
                    break;
                }
            }
        }
        return selectedItems;
    }

    /**
     * Stores both check-box states and the selected mode's code. If no radio is selected, -1 is
     * stored, and createRadioPanel later reads that as the all mode through its default case.
     */
    public void saveSettings() {
        int controlFlag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
        Preferences prefs = Preferences.getInstance();
        int selectedMode = -1;
        if (currentRadio.isSelected()) {
            selectedMode = MODE_CURRENT;
            if (controlFlag == 0) {
                prefs.setBoolean(prefFirstFlag, firstCheckBox.isSelected());
                prefs.setBoolean(prefSecondFlag, secondCheckBox.isSelected());
                prefs.setInt(prefSelectedMode, selectedMode);
                return;
            }
        }
        if (rangeRadio.isSelected()) {
            selectedMode = MODE_RANGE;
            if (controlFlag == 0) {
                prefs.setBoolean(prefFirstFlag, firstCheckBox.isSelected());
                prefs.setBoolean(prefSecondFlag, secondCheckBox.isSelected());
                prefs.setInt(prefSelectedMode, selectedMode);
                return;
            }
        }
        if (allRadio.isSelected()) {
            selectedMode = MODE_ALL;
        }
        prefs.setBoolean(prefFirstFlag, firstCheckBox.isSelected());
        prefs.setBoolean(prefSecondFlag, secondCheckBox.isSelected());
        prefs.setInt(prefSelectedMode, selectedMode);
    }

    @Override
    protected JComponent createMainComponent() {
        JPanel dialogPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 0;
        c.fill = 2;
        dialogPanel.add(createCheckBoxPanel(), c);
        c.gridy++;
        c.weighty = 1;
        c.fill = 1;
        c.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
        dialogPanel.add(createRadioPanel(), c);
        return dialogPanel;
    }

    protected JPanel createCheckBoxPanel() {
        Preferences prefs = Preferences.getInstance();
        // When nothing is stored, the first box starts checked and the second unchecked.
        boolean firstFlag = prefs.getBoolean(prefFirstFlag, true);
        boolean secondFlag = prefs.getBoolean(prefSecondFlag, false);
        JPanel checkGroupPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = 0;
        firstCheckBox = new JCheckBox(firstCheckLabel, firstFlag);
        checkGroupPanel.add(firstCheckBox, c);
        c.gridx++;
        // The constraint's own Insets object is changed in place, so the second box gets a left
        // gap from the first.
        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        secondCheckBox = new JCheckBox(secondCheckLabel, secondFlag);
        checkGroupPanel.add(secondCheckBox, c);
        return new TitledPanel(checkGroupTitle, checkGroupPanel, true);
    }

    /**
     * Lays out a four-column grid. Row 0 holds the current radio across all columns. Row 1 holds
     * the range radio, start field, separator label and end field. Row 2 holds the all radio. Only
     * the three radios join the button group, so at most one of them is selected. The stored mode,
     * defaulting to MODE_ALL, picks the initial radio.
     */
    protected JPanel createRadioPanel() {
        int controlFlag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
        JPanel radioPanel = new JPanel(new GridBagLayout());
        ButtonGroup group = new ButtonGroup();
        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = 4;
        c.gridheight = 1;
        c.weightx = 0;
        c.fill = 0;
        // 17 is GridBagConstraints.WEST, so every cell is left-aligned.
        c.anchor = 17;
        c.gridx = 0;
        c.gridy = 0;
        // A fresh Insets object is changed field by field from here on. Later rows keep the
        // row-gap top inset, and the fields and label keep the left indent until it is reset to 0
        // for the all radio.
        c.insets = new Insets(0, 0, 0, 0);
        currentRadio = new JRadioButton(currentRadioLabel);
        currentRadio.addActionListener(new CurrentRadioListener(this));
        radioPanel.add(currentRadio, c);
        group.add(currentRadio);
        c.gridy = 1;
        // From this row on, each component occupies one column, so the radio, the two fields and
        // the label sit side by side.
        c.gridwidth = 1;
        c.insets.top = ThemeMetrics.getInstance().getRowGap();
        rangeRadio = new JRadioButton(rangeRadioLabel);
        rangeRadio.addActionListener(new RangeRadioListener(this));
        radioPanel.add(rangeRadio, c);
        group.add(rangeRadio);
        c.gridx = 1;
        c.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
        rangeStartField = new JTextField(3);
        rangeStartField.addFocusListener(new RangeStartFocusListener(this));
        radioPanel.add(rangeStartField, c);
        c.gridx = 2;
        radioPanel.add(new JLabel(rangeSeparatorLabel), c);
        c.gridx = 3;
        rangeEndField = new JTextField(3);
        rangeEndField.addFocusListener(new RangeEndFocusListener(this));
        radioPanel.add(rangeEndField, c);
        c.gridx = 0;
        c.gridy = 2;
        c.insets.left = 0;
        allRadio = new JRadioButton(allRadioLabel);
        allRadio.addActionListener(new AllRadioListener(this));
        radioPanel.add(allRadio, c);
        group.add(allRadio);
        // cases fall through only while the control flag is set
        switch(Preferences.getInstance().getInt(prefSelectedMode, MODE_ALL)) {
            case MODE_CURRENT:
                currentRadio.setSelected(true);
                if (controlFlag == 0) {
                    break;
                }
            case MODE_RANGE:
                rangeRadio.setSelected(true);
                if (controlFlag == 0) {
                    break;
                }
            case MODE_ALL:
                allRadio.setSelected(true);
                if (controlFlag == 0) {
                    break;
                }
            default:
                allRadio.setSelected(true);
                break;
        }
        // Disables both range fields whenever the restored mode is not the range mode.
        if (!rangeRadio.isSelected()) {
            rangeEndField.setEnabled(false);
            rangeStartField.setEnabled(false);
        }
        return new TitledPanel(radioGroupTitle, radioPanel, true);
    }

    /**
     * Keeps the range within 1 to the child count, with start never after end, and rewrites only
     * fields whose value changes. With 5 items and fields 0 and 9, the result is 1 and 5. With
     * fields 4 and 2, start becomes 2. With 0 items, both become 0, because min is applied after
     * max.
     */
    private void clampRange() {
        int count = items.getChildCount();
        int start = Math.min(Math.max(readRangeValue(rangeStartField), 1), count);
        int end = Math.min(Math.max(readRangeValue(rangeEndField), 1), count);
        start = Math.min(start, end);
        // The comparison uses the parsed value, and non-numeric text parses as 1. Such text is
        // therefore left as it is whenever the clamped value is also 1.
        if (readRangeValue(rangeStartField) != start) {
            rangeStartField.setText(Integer.toString(start));
        }
        if (readRangeValue(rangeEndField) != end) {
            rangeEndField.setText(Integer.toString(end));
        }
    }

    /**
     * Parses the text as a decimal int. Null, empty, non-numeric or out-of-range text, including
     * text with spaces, all yield 1.
     */
    private int readRangeValue(JTextField field) {
        int value = 1;
        String stringValue = field.getText();
        if (stringValue != null) {
            try {
                value = Integer.parseInt(stringValue);
            } catch (NumberFormatException nfe) {
            }
        }
        return value;
    }

    // accessors
    public void setSelectedIndex(int selectedIndex) {
        // A negative index disables the current choice. If that radio was selected, selection
        // moves to the all radio, which the button group makes the only selected one.
        this.selectedIndex = selectedIndex;
        currentRadio.setEnabled(this.selectedIndex > -1);
        if (!currentRadio.isEnabled() && currentRadio.isSelected()) {
            allRadio.setSelected(true);
        }
    }

    /**
     * Resets the range to cover every item, from 1 to the child count. With an empty container,
     * the end field shows 0.
     */
    public void setItems(ItemContainer items) {
        this.items = items;
        rangeStartField.setText(Integer.toString(1));
        rangeEndField.setText(Integer.toString(this.items.getChildCount()));
    }

    static JCheckBox getFirstCheckBox(ItemSelectionDialog2 itemSelectionDialog2) {
        return itemSelectionDialog2.firstCheckBox;
    }

    static JTextField getRangeEndField(ItemSelectionDialog2 itemSelectionDialog2) {
        return itemSelectionDialog2.rangeEndField;
    }

    static JTextField getRangeStartField(ItemSelectionDialog2 itemSelectionDialog2) {
        return itemSelectionDialog2.rangeStartField;
    }

    /**
     * Lets other classes in the package clamp the range fields, since clampRange is private.
     */
    static void refreshRange(ItemSelectionDialog2 itemSelectionDialog2) {
        itemSelectionDialog2.clampRange();
    }

    /**
     * Alters only a one-char string, XOR-ing its char. Longer and empty strings are returned
     * unchanged as their char array.
     */
    private static char[] toXorChars(String inputText) {
        char[] obfuscatedText = inputText.toCharArray();
        if (obfuscatedText.length == 1) {
            obfuscatedText[0] ^= 10;
        }
        return obfuscatedText;
    }

    /**
     * XORs each char in place with one of five masks, chosen by its index modulo 5, and returns
     * the interned string.
     */
    private static String fromXorChars(char[] inputText) {
        for (int charIndex = 0, charIndexLimit = inputText.length; charIndex < charIndexLimit; charIndex++) {
            char toObfuscate = inputText[charIndex];
            char lineMask;
            switch(charIndex % 5) {
                case 0:
                    {
                        lineMask = 125;
                        break;
                    }
                case 1:
                    {
                        lineMask = 59;
                        break;
                    }
                case 2:
                    {
                        lineMask = 76;
                        break;
                    }
                case 3:
                    {
                        lineMask = 24;
                        break;
                    }
                default:
                    {
                        lineMask = 10;
                    }
            }
            inputText[charIndex] = (char) (toObfuscate ^ lineMask);
        }
        return new String(inputText).intern();
    }
}
