/*
 * Runs a two-button dialog that asks which pages of an ItemGroup to use: the current page, a typed
 * from-to range, or all pages, chosen with three radio buttons in one ButtonGroup. setItemGroup
 * and setCurrentIndex supply the data after construction. selectedPages reads the group and index
 * to build its list. saveSelection stores the chosen mode under a preference key that
 * createOptionsPanel reads back to preselect a button. The range fields hold 1-based page numbers,
 * and clampFields keeps them inside the group's size; listener classes reach it through a static
 * accessor.
 */
package com.lorrodor.shasta.ui4;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.TitledComponentPanel;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public final class ControlPanel extends DoubleButtonDialog implements ActionListener {
    /**
     * saveSelection writes the mode under this key and createOptionsPanel reads it back.
     */
    private static final String prefKey = decodeText(encodeChars(""));
    private static final String title = QResourceManager.getInstance().getString(decodeText(encodeChars("")));
    private static final String message = QResourceManager.getInstance().getString(decodeText(encodeChars("")));

    /**
     * Stays null until setItemGroup is called, and selectedPages and clampFields both dereference
     * it.
     */
    private ItemGroup items;
    /**
     * Zero-based index of the current page. Any value of -1 or below disables the current-page
     * option.
     */
    private int currentIndex;

    private JRadioButton currentButton;
    private JRadioButton rangeButton;
    private JTextField fromField;
    private JTextField toField;
    private JRadioButton allButton;

    private static final String currentLabel = QResourceManager.getInstance().getString(decodeText(encodeChars("")));
    private static final String rangeLabel = QResourceManager.getInstance().getString(decodeText(encodeChars("")));
    private static final String toLabelText = QResourceManager.getInstance().getString(decodeText(encodeChars("")));
    private static final String allLabel = QResourceManager.getInstance().getString(decodeText(encodeChars("")));
    private static final String panelTitle = QResourceManager.getInstance().getString(decodeText(encodeChars("")));

    /**
     * These are the stored mode values. saveSelection writes -1 when no button is selected, and
     * the default case in createOptionsPanel treats that like MODE_ALL.
     */
    private static final int MODE_CURRENT = 0;
    private static final int MODE_RANGE = 1;
    private static final int MODE_ALL = 2;
    
    public ControlPanel(Frame parent) {
        super(parent, title);

        addComponentListener(new FocusOnShow(this));
        // The primary button's label is replaced with a resource string.
        getPrimaryButton().setText(message);
    }
    
    public List<Page> selectedPages() {
        // The buttons share one ButtonGroup, so at most one of the three branches below adds
        // pages. The list is sized for the largest case, which is all pages.
        List<Page> l = new ArrayList<Page>(items.getChildCount());
        Page p;

        // Add the current page if its radio button is selected.
        if (currentButton.isSelected()) {
            p = items.childAt(currentIndex);
            l.add(p);
        }

        // Add the pages of the range if its radio button is selected.
        if (rangeButton.isSelected()) {
            // The fields are 1-based, so both are shifted down by one: from 2 and to 4 give
            // indexes 1, 2 and 3. Text that does not parse counts as page 1.
            int f = parseField(fromField) - 1;
            int t = parseField(toField) - 1;
            for(int i = f; i <= t; i++) {
                p = items.childAt(i);
                l.add(p);
            }
        }

        if (allButton.isSelected()) {
            for (int i = 0; i < items.getChildCount(); i++) {
                p = items.childAt(i);
                l.add(p);
            }
        }

        return l;
    }

    public void saveSelection() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        // The value stays -1 if no option is selected.
        int i = -1;

        if (currentButton.isSelected())
            i = MODE_CURRENT;
        else if (rangeButton.isSelected())
            i = MODE_RANGE;
        else if (allButton.isSelected())
            i = MODE_ALL;

        prefs.setInt(prefKey, i);
    }

    @Override
    protected JComponent createContent() {
        JPanel mainPanel = new JPanel(new GridBagLayout());
        // The content is just the options panel, stretched across the dialog's width.
        GridBagConstraints cbt = new GridBagConstraints();

        cbt.gridx = 0;
        cbt.gridy = 0;
        cbt.weightx = 1.0;
        cbt.weighty = 0.0;
        cbt.fill = GridBagConstraints.HORIZONTAL;

        mainPanel.add(createOptionsPanel(), cbt);

        return mainPanel;
    }

    protected JPanel createOptionsPanel() {
        JPanel optionsPanel = new JPanel(new GridBagLayout());
        ButtonGroup optionsGroup = new ButtonGroup();
        GridBagConstraints cbt = new GridBagConstraints();

        // The current-page button spans all four columns of the range row below it.
        cbt.gridwidth = 4;
        cbt.gridheight = 1;
        cbt.weightx = 0.0;
        cbt.fill = GridBagConstraints.NONE;
        cbt.anchor = GridBagConstraints.WEST;
        cbt.gridx = 0;
        cbt.gridy = 0;
        // The insets object is new here and is then changed field by field for the rows that
        // follow.
        cbt.insets = new Insets(0, 0, 0, 0);

        currentButton = new JRadioButton(currentLabel);
        currentButton.addActionListener(new DisableButtonsListener(this));
        optionsPanel.add(currentButton, cbt);
        optionsGroup.add(currentButton);

        cbt.gridy = 1;
        cbt.gridwidth = 1;
        // Every row after the first gets the theme's vertical gap above it.
        cbt.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        rangeButton = new JRadioButton(rangeLabel);
        rangeButton.addActionListener(new RangeOptionListener(this));
        optionsPanel.add(rangeButton, cbt);
        optionsGroup.add(rangeButton);

        cbt.gridx = 1;
        // This left spacing applies to the from field, the "to" label and the to field, and is
        // cleared again before the all-pages row.
        cbt.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;

        fromField = new JTextField(3);
        fromField.addFocusListener(new OwnerFocusLostListener(this));
        optionsPanel.add(fromField, cbt);

        cbt.gridx = 2;

        optionsPanel.add(new JLabel(toLabelText), cbt);

        cbt.gridx = 3;

        toField = new JTextField(3);
        toField.addFocusListener(new OwnerFocusLostListener(this));
        optionsPanel.add(toField, cbt);

        cbt.gridx = 0;
        cbt.gridy = 2;
        cbt.insets.left = 0;

        allButton = new JRadioButton(allLabel);
        allButton.addActionListener(new DisableButtonsListener(this));
        optionsPanel.add(allButton, cbt);
        optionsGroup.add(allButton);

        PreferenceStore prefs = PreferenceStore.getInstance();
        // When no mode has been stored, MODE_ALL is preselected.
        int i = prefs.getIntOrDefault(prefKey, MODE_ALL);

        switch (i) {
        case MODE_CURRENT:
            currentButton.setSelected(true);
            break;

        case MODE_RANGE:
            rangeButton.setSelected(true);
            break;

        case MODE_ALL:
            allButton.setSelected(true);
            break;

        default:
            allButton.setSelected(true);
            break;
        }

        // The range fields start disabled unless the range option is the one preselected.
        if (!rangeButton.isSelected()) {
            toField.setEnabled(false);
            fromField.setEnabled(false);
        }

        TitledComponentPanel p = new TitledComponentPanel(panelTitle,
                optionsPanel, true);

        return p;
    }

    private void clampFields() {
        // Both fields are clamped into 1..max, and the from field takes the smaller of the two
        // values so it never exceeds to. With max 10, from 12 and to 3 become 3 and 3, while from
        // 0 and to 7 become 1 and 7. In an empty group max is 0, so both clamp to 0. A field's
        // text is rewritten only when its parsed value differs from the clamped one.
        int max = items.getChildCount();
        int f = Math.min(Math.max(parseField(fromField), 1), max);
        int t = Math.min(Math.max(parseField(toField), 1), max);
        int i = Math.min(f, t);

        if (parseField(fromField) != i)
            fromField.setText(Integer.toString(i));
        if (parseField(toField) != t)
            toField.setText(Integer.toString(t));
    }

    private int parseField(JTextField f) {
        // Returns 1 when the text is null or is not a valid integer. Negative or out-of-range
        // numbers are returned exactly as parsed.
        String s = f.getText();
        int i = 1;

        if (s != null) {
            try {
                i = Integer.parseInt(s);
            } catch (NumberFormatException ex) {
                // Keep the default of 1.
            }
        }

        return i;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        // If the current option is disabled while it is selected, the selection moves to all pages
        // so that no disabled option stays chosen.
        currentButton.setEnabled(currentIndex > -1);

        if (!currentButton.isEnabled() && currentButton.isSelected())
            allButton.setSelected(true);
    }

    public void setItemGroup(ItemGroup items) {
        // Resets the range to cover the whole group, from 1 to its child count.
        this.items = items;
        fromField.setText(Integer.toString(1));
        toField.setText(Integer.toString(this.items.getChildCount()));
    }

    // Accessors for the listener classes.
    static JRadioButton getCurrentButton(ControlPanel panel) {
        // Static accessors let listener classes in this package reach the private controls and
        // clampFields.
        return panel.currentButton;
    }

    static JTextField getToField(ControlPanel panel) {
        return panel.toField;
    }

    static JTextField getFromField(ControlPanel panel) {
        return panel.fromField;
    }

    static void clampFieldsOf(ControlPanel panel) {
        panel.clampFields();
    }

    /**
     * Returns the characters of target. Only a one-character string has that character XORed with
     * 105.
     */
    private static char[] encodeChars(String target) {
        char[] chars = target.toCharArray();
        if(chars.length == 1)
            chars[0] = (char)(chars[0] ^ 105);
        return chars;
    }

    /**
     * XORs each character in place with a key picked by its position modulo 5 (33, 114, 63, 114
     * and then 105), overwriting the array passed in. The resulting string is interned.
     */
    private static String decodeText(char[] target) {
        int length = target.length;
        char[] array = target;
        for(int i = 0; i < length; i++) {
            char c = array[i];
            switch(i % 5) {
                case 0: c ^= 33; break;
                case 1: c ^= 114; break;
                case 2: c ^= 63; break;
                case 3: c ^= 114; break;
                default: c ^= 105; break;
            }
            array[i] = c;
        }
        return new String(array).intern();
    }
    
}
