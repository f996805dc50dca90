/*
 * A two-button dialog that collects two boolean options and a radio choice of pages from an
 * ItemGroup's children. createContent builds the option and range panels and seeds them from
 * PreferenceStore, and savePreferences writes the current state back under the same keys.
 * setDocument and setSelectedIndex touch components made in createRangePanel, so they need it to
 * have run first. setDocument must be called before getSelectedPages or clampRange, which read the
 * document. Listener classes reach private fields through the static accessors and refreshRange.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.widgets.TitledPanel;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.view.ItemGroup;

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

public class PageRangeDialog extends TwoButtonDialog {

   /**
    * These values are stored under selectionKey, and savePreferences stores -1 when no radio is
    * selected.
    */
   private static final int SELECTION_ALL = 0;
   private static final int SELECTION_RANGE = 1;
   private static final int SELECTION_EVEN = 2;

    /**
     * These are preference keys for the two check boxes and the radio choice.
     */
    private static final String firstOptionKey;
    private static final String secondOptionKey;
    private static final String selectionKey;

    /**
     * These labels are looked up through QResourceManager once, when the class loads.
     */
    private static final String dialogTitle;
    private static final String heading;
    private static final String firstOptionLabel;
    private static final String secondOptionLabel;
    private static final String optionsSectionTitle;
    private static final String allPagesLabel;
    private static final String pageRangeLabel;
    private static final String rangeToLabel;
    private static final String evenPagesLabel;
    private static final String rangeSectionTitle;

    /**
     * document is set by setDocument, and selectedIndex by setSelectedIndex.
     */
    private ItemGroup document;
    private int selectedIndex;
    private JCheckBox firstOptionBox;
    private JCheckBox secondOptionBox;
    private JRadioButton allPagesRadio;
    private JRadioButton rangeRadio;
    private JRadioButton evenPagesRadio;
    private JTextField rangeFromField;
    private JTextField rangeToField;

    static {
        firstOptionKey = decode(toChars(""));
        selectionKey = decode(toChars(""));
        secondOptionKey = decode(toChars(""));

        dialogTitle = QResourceManager.getInstance().getString(decode(toChars("")));
        heading = QResourceManager.getInstance().getString(decode(toChars("")));
        firstOptionLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        secondOptionLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        optionsSectionTitle = QResourceManager.getInstance().getString(decode(toChars("")));
        allPagesLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        pageRangeLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        rangeToLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        evenPagesLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        rangeSectionTitle = QResourceManager.getInstance().getString(decode(toChars("")));
    }

    public PageRangeDialog(Frame parent) {
        super(parent, dialogTitle);

        addComponentListener(new ResizeListener(this));

        // The first button's text is set to the heading string.
        getFirstButton().setText(heading);
    }

    public boolean isFirstOptionSelected() {
        return firstOptionBox.isSelected();
    }

    public boolean isSecondOptionSelected() {
        return secondOptionBox.isSelected();
    }

    public List getSelectedPages() {
        int idx, first, last;
        // The list is sized up front to the document's child count.
        List pages = new ArrayList(document.getChildCount());

        // The all option returns just the child at selectedIndex.
        if (allPagesRadio.isSelected()) {
            pages.add(document.childAt(selectedIndex));
            return pages;
        }
        if (rangeRadio.isSelected()) {
            // The fields hold 1-based page numbers and are converted to 0-based child indices. For
            // example, "2" to "4" adds children 1, 2 and 3. Unparseable text counts as 1, and from
            // greater than to gives an empty list.
            first = parseFieldValue(rangeFromField) - 1;
            last = parseFieldValue(rangeToField) - 1;
            for (idx = first; idx <= last; idx++) {
                pages.add(document.childAt(idx));
            }
            return pages;
        }
        if (evenPagesRadio.isSelected()) {
            for (idx = 0; idx < document.getChildCount(); idx+=1) {
                pages.add(document.childAt(idx));
            }
        }
        return pages;
    }

    public void savePreferences() {
        PreferenceStore store = PreferenceStore.getInstance();
        int selection = -1;
        // The radio choice maps to a constant, or stays -1 if none is selected.
        if (allPagesRadio.isSelected()) selection = SELECTION_ALL;
        else if (rangeRadio.isSelected()) selection = SELECTION_RANGE;
        else if (evenPagesRadio.isSelected()) selection = SELECTION_EVEN;
        store.setBoolean(firstOptionKey, firstOptionBox.isSelected());
        store.setBoolean(secondOptionKey, secondOptionBox.isSelected());
        store.setInt(selectionKey, selection);
    }

    @Override
    protected JComponent createContent() {
        JPanel contentPanel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // The options row takes no extra height.
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        contentPanel.add(createFirstOptionsPanel(), constraints);

        constraints.gridy++;
        // The range panel takes all extra vertical space and sits below the options by the theme's
        // section spacing.
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
        contentPanel.add(createRangePanel(), constraints);
        return contentPanel;
    }

    // 
    // protected methods
    // 

    protected JPanel createFirstOptionsPanel() {
        PreferenceStore store = PreferenceStore.getInstance();
        // When nothing is stored, the first option defaults to checked and the second to
        // unchecked.
        boolean firstSelected = store.getBooleanOrDefault(firstOptionKey, true);
        boolean secondSelected = store.getBooleanOrDefault(secondOptionKey, false);

        JPanel optionsPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.NONE;
        firstOptionBox = new JCheckBox(firstOptionLabel, firstSelected);
        optionsPanel.add(firstOptionBox, constraints);

        constraints.gridx++;
        // GridBagLayout copies the constraints on each add, so changing the shared insets affects
        // only components added later.
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        secondOptionBox = new JCheckBox(secondOptionLabel, secondSelected);
        optionsPanel.add(secondOptionBox, constraints);

        TitledPanel panel = new TitledPanel(optionsSectionTitle, optionsPanel, true);
        return panel;
    }

    protected JPanel createRangePanel() {
        JPanel rangePanel = new JPanel(new GridBagLayout());
        ButtonGroup rangeGroup = new ButtonGroup();

        GridBagConstraints constraints = new GridBagConstraints();
        // The first radio spans four columns, and later rows reset the width to 1.
        constraints.gridwidth = 4;
        constraints.gridheight = 1;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        allPagesRadio = new JRadioButton(allPagesLabel);
        allPagesRadio.addActionListener(new AllPagesRadioListener(this));
        rangePanel.add(allPagesRadio, constraints);
        rangeGroup.add(allPagesRadio);

        constraints.gridy = 1;
        constraints.gridwidth = 1;
        // The top gap stays on every component added after this one, because the constraints
        // object is reused.
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        rangeRadio = new JRadioButton(pageRangeLabel);
        rangeRadio.addActionListener(new RangeRadioListener(this));
        rangePanel.add(rangeRadio, constraints);
        rangeGroup.add(rangeRadio);

        constraints.gridx = 1;
        // The left gap applies to the from field, the label and the to field, and is reset to 0
        // for the last radio.
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        rangeFromField = new JTextField(3);
        rangeFromField.addFocusListener(new RangeFromFocusListener(this));
        rangePanel.add(rangeFromField, constraints);

        constraints.gridx++;
        rangePanel.add(new JLabel(rangeToLabel), constraints);

        constraints.gridx++;
        rangeToField = new JTextField(3);
        rangeToField.addFocusListener(new RangeToFocusListener(this));
        rangePanel.add(rangeToField, constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.insets.left = 0;
        evenPagesRadio = new JRadioButton(evenPagesLabel);
        evenPagesRadio.addActionListener(new EvenPagesRadioListener(this));
        rangePanel.add(evenPagesRadio, constraints);
        rangeGroup.add(evenPagesRadio);

        PreferenceStore store = PreferenceStore.getInstance();
        // SELECTION_EVEN is used when nothing is stored, and the default branch handles any
        // unknown stored value the same way.
        int selection = store.getIntOrDefault(selectionKey, SELECTION_EVEN);
        switch (selection) {
            case SELECTION_ALL:
                allPagesRadio.setSelected(true);
                break;
            case SELECTION_RANGE:
                rangeRadio.setSelected(true);
                break;
            case SELECTION_EVEN:
                evenPagesRadio.setSelected(true);
                break;
            default:
                evenPagesRadio.setSelected(true);
        }

        // The range fields start disabled unless the range radio is selected.
        if (!rangeRadio.isSelected()) {
            rangeToField.setEnabled(false);
            rangeFromField.setEnabled(false);
        }

        TitledPanel panel = new TitledPanel(rangeSectionTitle, rangePanel, true);
        return panel;
    }

    // 
    // private methods
    // 

    private void clampRange() {
        // Clamps both fields to 1 through the child count. bottom becomes the smaller of the two
        // values and top keeps to. With 10 children, "0" and "15" become 1 and 10. With "7" and
        // "3", the from field is rewritten to 3.
        int min = 1;
        int max = document.getChildCount();
        int from = parseFieldValue(rangeFromField);
        int to = parseFieldValue(rangeToField);
        int bottom, top;

        from = Math.max(from, min);
        to = Math.max(to, min);

        from = Math.min(from, max);
        to = Math.min(to, max);

        bottom = Math.min(from, to);
        top = to;

        // Each field is rewritten only when its parsed value differs.
        if (parseFieldValue(rangeFromField) != bottom) rangeFromField.setText(Integer.toString(bottom));
        if (parseFieldValue(rangeToField) != top) rangeToField.setText(Integer.toString(top));
    }

    /**
     * Null, empty or non-numeric text returns 1. Negative numbers parse as they are.
     */
    private int parseFieldValue(JTextField field) {
        String value = field.getText();
        int parsed = 1;
        try {
            if (value != null) {
                parsed = Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
        }
        return parsed;
    }

    // 
    // configuration
    // 

    public void setSelectedIndex(int value) {
        // A negative index disables the all option. If that option was selected, the selection
        // moves to the last radio.
        selectedIndex = value;
        allPagesRadio.setEnabled(selectedIndex > -1);
        if (!allPagesRadio.isEnabled() && allPagesRadio.isSelected()) {
            evenPagesRadio.setSelected(true);
        }
    }

    public void setDocument(ItemGroup doc) {
        document = doc;
        // Resets the range to cover every child, from 1 to the child count.
        rangeFromField.setText(Integer.toString(1));
        rangeToField.setText(Integer.toString(document.getChildCount()));
    }

    // 
    // accessors for inner classes
    // 

    static JCheckBox getFirstOptionBox(PageRangeDialog dialog) {
        return dialog.firstOptionBox;
    }

    static JTextField getRangeToField(PageRangeDialog dialog) {
        return dialog.rangeToField;
    }

    static JTextField getRangeFromField(PageRangeDialog dialog) {
        return dialog.rangeFromField;
    }

    static void refreshRange(PageRangeDialog dialog) {
        dialog.clampRange();
    }

    // 
    // string decoding
    // 

    private static char[] toChars(String s) {
        // Only a one-character array gets this extra XOR with 0x28 before decode.
        char[] str = s.toCharArray();
        if (str.length == 1) {
            str[0] ^= 0x28;
        }
        return str;
    }

    // Restores a string stored in obfuscated form.
    private static String decode(char[] str) {
        // Each character is XORed with a key that cycles through 15, 9, 34, 119 and 40 by idx % 5.
        // The result is interned.
        int len = str.length;
        for (int idx = 0; idx < len; idx++) {
            int key;
            switch (idx % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 40;
                    break;
            }
            str[idx] = (char) (str[idx] ^ key);
        }
        return new String(str).intern();
    }
}
